/*
 * Main-screen operations: select the key tab, and lock or unlock paging.
 */
package com.calnolix.lsatuymk.presentation.modules.main;

public interface MainView {

    void selectKeyTab();

    void setSwipeEnabled(boolean isEnabled);
}
