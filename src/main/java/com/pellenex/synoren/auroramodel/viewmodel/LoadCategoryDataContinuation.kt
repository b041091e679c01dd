package com.pellenex.synoren.auroramodel.viewmodel
