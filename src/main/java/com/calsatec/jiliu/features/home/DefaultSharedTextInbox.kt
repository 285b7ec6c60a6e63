package com.calsatec.jiliu.features.home

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Simple in-process [SharedTextInbox]: `pending` holds the latest offered text
 * until it is taken or discarded; `arrivals` signals each new offer.
 */
@Singleton
class DefaultSharedTextInbox
    @Inject
    constructor() : SharedTextInbox {
        private val _pending = MutableStateFlow<String?>(null)
        override val pending: StateFlow<String?> = _pending.asStateFlow()

        // One extra buffer slot so tryEmit can succeed without suspending.
        private val _arrivals =
            MutableSharedFlow<Unit>(
                extraBufferCapacity = 1,
            )
        override val arrivals: SharedFlow<Unit> = _arrivals.asSharedFlow()

        override fun offer(text: String) {
            // Set before signalling, so a collector woken by arrivals already sees this text.
            _pending.value = text
            // With no replay, signals sent while nothing collects are dropped; pending keeps only
            // the latest text.
            _arrivals.tryEmit(Unit)
        }

        // Clears pending, so a second call returns null until the next offer.
        override fun take(): String? {
            val value = _pending.value
            _pending.value = null
            return value
        }

        override fun discard() {
            _pending.value = null
        }
    }
