package com.pelrodor.getceo;

/**
 * Shows the page at the address in the "siteUrl" extra, as GetSiteScreenshot does: MainActivity
 * passes the analysed site's own address.
 */
public class webViewLay extends GetSiteScreenshot {
}
