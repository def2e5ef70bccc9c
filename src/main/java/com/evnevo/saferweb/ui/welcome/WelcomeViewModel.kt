package com.evnevo.saferweb.ui.welcome

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.evnevo.saferweb.utils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class WelcomeViewModel : BaseViewModel() {
  fun acceptedTermsAndPrivacyPolicy(accepted: Boolean) {
    // Fire-and-forget: the fragment navigates without waiting for this write.
    viewModelScope.launch(Dispatchers.IO) {
      localRepository.setAcceptedTermsAndPrivacyPolicy(accepted)
    }
  }

  fun continueAsBasicUser() {
    viewModelScope.launch {
      emitEventState(LoadingState)
      val userId = localRepository.getPreferences()
      val model = localRepository.getDataFlow().first()

      // TextUtils.isEmpty treats null as empty, so a missing stored id or model user id both lead
      // to registration.
      if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(model?.user?.id)) {
        // register user
        registerOnUDI()
      } else {
        localRepository.setBasicUser(true)
        emitEventState(ContinueAsBasicUserState)
      }
    }
  }
}
