package com.telnetro.readingsystem.base

import app.core.model.publication.pdf.PdfPublicationMetadataData

/**
 * PdfPublicationMetadata
 */

class PdfPublicationMetadata(pdfPublicationMetadataData: PdfPublicationMetadataData) :
    NavigationItemReferences(pdfPublicationMetadataData) {

}
