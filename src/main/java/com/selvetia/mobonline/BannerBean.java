/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.selvetia.mobonline;

public class BannerBean {
}
