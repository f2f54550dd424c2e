/*
 * An empty shared base type, so a dialog can return any of its view models through getViewModel.
 */
package com.zentelio.open.component.login.viewmodel;

import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel {
}
