/*
 * Suspends the caller until the supplied drawer state has finished closing.
 */
package com.calsatec.jiliu.features.home

import androidx.compose.material3.DrawerState

private suspend fun homeDrawerClose4(drawerState: DrawerState) = drawerState.close()
