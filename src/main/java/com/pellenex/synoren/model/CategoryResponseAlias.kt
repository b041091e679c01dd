package com.pellenex.synoren.model

/** The category answer, named in this package by the mixer's request helpers. */
typealias CategoryResponse = model.CategoryResponse
