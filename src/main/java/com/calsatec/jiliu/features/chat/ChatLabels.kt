/*
 * Declares only a file-private log tag, visible within this file alone.
 */
package com.calsatec.jiliu.features.chat

private const val TAG = "Chat"
