/*
 * An empty public class that declares no fields or methods.
 */
package com.miterel.util;

public class DownloadImage2 {
}
