/*
 * Stand-in written for this project for the QRGenerator library
 * (androidmads.library.qrgenearator); not that library's code.
 */
package androidmads.library.qrgenearator;

public final class QRGContents {

    private QRGContents() {
    }

    public static final class Type {

        public static final String TEXT = "TEXT_TYPE";

        private Type() {
        }
    }
}
