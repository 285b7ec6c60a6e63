/*
 * Binds SourceFileStore to one DiskSourceFileStore that keeps files under a subdirectory of the
 * app cache and downloads them with the OkHttp client qualified as PlainOkHttp.
 */
package com.calsatec.jiliu.networking.download

import android.content.Context
import com.calsatec.jiliu.networking.PlainOkHttp
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Module
@InstallIn(SingletonComponent::class)
object DownloadModule {
    private const val SOURCE_FILES_DIR = "source_files"

    @Provides
    @Singleton
    fun provideSourceFileStore(
        @ApplicationContext context: Context,
        @PlainOkHttp client: OkHttpClient,
    ): SourceFileStore =
        DiskSourceFileStore(File(context.cacheDir, SOURCE_FILES_DIR), client)
}
