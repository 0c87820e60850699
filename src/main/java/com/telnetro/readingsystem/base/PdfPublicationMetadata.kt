package com.telnetro.readingsystem.base

import app.publication.pdf.PdfPublicationMetadata as PdfPublicationMetadataData

/**
 * PdfPublicationMetadata
 */

class PdfPublicationMetadata(pdfPublicationMetadataData: PdfPublicationMetadataData) :
    NavigationItemReferences(pdfPublicationMetadataData) {

}
