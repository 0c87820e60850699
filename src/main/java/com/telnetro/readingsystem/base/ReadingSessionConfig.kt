/*
 * Groups a publication's byte source with its session, PDF reader and PDF publication options in
 * one holder whose properties are all read-only.
 */
package com.telnetro.readingsystem.base

import app.cache.ByteSource
import app.publication.pdf.PdfPublicationOptions
import app.reader.options.PdfReaderPublicationOptions

public class ReadingSessionConfig(
  public val publicationDataSource: ByteSource,
  public val readingSessionOptions: ReadingSessionOptions,
  public val readerPublicationOptions: PdfReaderPublicationOptions,
  public val publicationOptions: PdfPublicationOptions)
