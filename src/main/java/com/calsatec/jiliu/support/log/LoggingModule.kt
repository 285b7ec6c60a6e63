/*
 * Hilt module that provides one app-wide FileLogSink. The sink is given a "logs" directory inside
 * the app's private files directory and the INFO minimum level defined here.
 */
package com.calsatec.jiliu.support.log

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object LoggingModule {

    @Provides
    @Singleton
    fun provideFileLogSink(@ApplicationContext context: Context): FileLogSink =
        FileLogSink(File(context.filesDir, "logs"), FILE_LOG_MIN_LEVEL)

    val FILE_LOG_MIN_LEVEL: LogLevel = LogLevel.INFO
}
