package com.melvetro.recipe.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.base.viewmodel.BaseViewModel

/**
 * The view model of [modelClass] kept by this owner (a fragment or activity); see
 * [BaseViewModel.obtainViewModel].
 */
fun <T : ViewModel> ViewModelStoreOwner.obtainViewModel(modelClass: Class<T>): T =
    BaseViewModel.obtainViewModel(this, modelClass)
