/*
 * A single mutable static string, initialised to "facebook videos", shared app-wide.
 */
package com.syberex.tamma.ma;

public class Constants {

    public static String savesFolder="facebook videos";

}
