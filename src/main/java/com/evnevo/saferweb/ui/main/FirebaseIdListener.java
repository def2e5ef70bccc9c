/*
 * Receives the outcome of a Play services Task that yields a String. On success it launches a
 * coroutine in the view model's scope that passes the task to saveFirebaseIdFromTask.
 */
package com.evnevo.saferweb.ui.main;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FirebaseIdListener implements OnCompleteListener<String> {
    public final MainViewModel viewModel;

    public FirebaseIdListener(MainViewModel mainViewModel) {
        this.viewModel = mainViewModel;
    }

    @Override
    public final void onComplete(Task<String> task) {
        MainViewModel mainViewModel = this.viewModel;
        // Failed or cancelled tasks return here without any further call.
        if (task.isSuccessful()) {
            mainViewModel.launchInScope((scope, continuation) -> SaveFirebaseIdFromTaskKt.saveFirebaseIdFromTask(mainViewModel, task, continuation));
        }
    }
}
