package com.evnevo.saferweb.ui.main

import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import kotlinx.coroutines.flow.first

// Registers when the stored account or user id is missing, otherwise loads the user info.
internal suspend fun MainViewModel.checkUserInfoAndRegister() {
    val data = (localRepository as DataPreferenceStorage).getDataFlow().first()
    // A null stored value counts as missing, so a first run with nothing saved registers.
    if (data?.account?.id.isNullOrEmpty() || data?.user?.id.isNullOrEmpty()) {
        registerOnUDI()
    } else {
        getUserInfoFromUD()
    }
}
