/*
 * Stand-in written for this project for the AwesomeDialog library
 * (com.awesomedialog.blennersilva.awesomedialoglibrary); not that library's code.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
