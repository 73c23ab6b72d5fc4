/*
 * Stand-in for the uploader SDK's statistics hook (see UploaderGlobal); the vendor's statistics are not kept.
 */
package com.uploader.portal;

public class UploaderStatisticsImpl {
}
