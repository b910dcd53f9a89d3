// Stand-in for the Adjust SDK's LogLevel (not served on Maven Central).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, SUPPRESS
}
