package com.telnetro.readingsystem.base

import app.cache.ByteSource
import app.zip.archive.ZipResourceProviderOptions
import app.layout.penalty.EpubReaderPublicationOptions

/**
 * Sealed so the only source kinds are the nested implementations, and each carries the session
 * options.
 */
sealed class ReadingSessionSourceBase(
    internal val readingSessionOptions: ReadingSessionOptions
) {
    class ReadingSessionSourceImpl(
        /**
         * The data source used to read publication data.
         */
        val publicationDataSource: ByteSource,
        readingSessionOptions: ReadingSessionOptions,
        /**
         * The options used to parse the publication.
         */
        val readerPublicationOptions: EpubReaderPublicationOptions = EpubReaderPublicationOptions(),
        /**
         * Allows passing byte transformers that can be used to decrypt specific resources in the publication.
         */
        val encryptionMethods: List<ResourceByteTransformer> = listOf(),
        val zipResourceProviderOptions: ZipResourceProviderOptions = ZipResourceProviderOptions(),
    ) : ReadingSessionSourceBase(readingSessionOptions) {
        /**
         * Reports the byte length of the data source.
         */
        val dataSourceSize: Long
            get() = publicationDataSource.length()

    }
}
