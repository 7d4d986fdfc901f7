/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.torvidex.meetingroom;

public class MeetingFixFragmentSliderBackup {}
