package com.calsatec.jiliu.features.records.detail

/** What the play button should do, derived from the media's end/playing state. */
enum class PlaybackAction { RestartFromStart, Pause, Play }
