/*
 * Declares an empty class with no fields or methods.
 */
package com.SOLVALOR.musicplayer.Notification;

public class HeadphoneButtonIntentListener {

}
