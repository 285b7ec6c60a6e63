package com.calsatec.jiliu.features.records.detail

/** Which body state the recording detail screen shows. */
enum class RecordDetailBodyKind { None, LoadFailed, Loading, Generating, GenerateFailed, Content }
