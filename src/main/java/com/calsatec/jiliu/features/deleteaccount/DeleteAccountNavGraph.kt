/*
 * Registers a nested two-step account deletion flow: a notice screen where the user agrees, then a
 * reason screen that loads reasons, takes a selection and confirms deletion. Both destinations get
 * the same view model from the parent graph's back stack entry, so the agreement and chosen
 * reasons persist when moving between them. Completion arrives as a Deleted event collected on the
 * reason screen, which then calls onDeleted.
 */
package com.calsatec.jiliu.features.deleteaccount

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation

fun NavGraphBuilder.deleteAccountNavGraph(navController: NavHostController, onDeleted: () -> Unit) {
    navigation(startDestination = "delete-account/notice", route = "delete-account") {
        composable("delete-account/notice") { entry ->
            val viewModel = sharedDeleteAccountViewModel(entry, navController)
            val state by viewModel.uiState.collectAsStateWithLifecycle()
            DeleteAccountNoticeScreen(
                state = state,
                onAgreedChange = viewModel::onAgreedChange,
                onNext = { navController.navigate("delete-account/reason") },
                onBack = { navController.popBackStack() },
            )
        }
        composable("delete-account/reason") { entry ->
            val viewModel = sharedDeleteAccountViewModel(entry, navController)
            val state by viewModel.uiState.collectAsStateWithLifecycle()
            // Keyed on Unit, so reasons load once when this destination enters composition, not on
            // every recomposition; retry reuses the same method.
            LaunchedEffect(Unit) { viewModel.loadReasons() }
            LeaveOnDeleted(viewModel, onDeleted)
            DeleteAccountReasonScreen(
                state = state,
                onToggleReason = viewModel::toggleReason,
                onRetryOptions = viewModel::loadReasons,
                onConfirmDelete = viewModel::confirmDelete,
                onToastShown = viewModel::onToastShown,
                onBack = { navController.popBackStack() },
            )
        }
    }
}

@Composable
private fun LeaveOnDeleted(viewModel: DeleteAccountViewModel, onDeleted: () -> Unit) {
    // Keyed on the view model, so collection restarts only if the instance changes and is
    // cancelled when this screen leaves composition.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                DeleteAccountEvent.Deleted -> onDeleted()
            }
        }
    }
}

// Scoped to the parent graph entry so both screens share one view model.
@Composable
private fun sharedDeleteAccountViewModel(
    entry: NavBackStackEntry,
    navController: NavHostController,
): DeleteAccountViewModel {
    // getBackStackEntry throws if the "delete-account" route is not on the back stack, so these
    // screens must be reached through the nested graph.
    val parentEntry = remember(entry) { navController.getBackStackEntry("delete-account") }
    return hiltViewModel(parentEntry)
}
