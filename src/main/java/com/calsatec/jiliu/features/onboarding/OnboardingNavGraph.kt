/*
 * Registers the "onboarding" nested navigation graph, which currently holds only the occupations
 * screen. Every destination obtains its view model from the graph's own back-stack entry, so state
 * survives moves between screens inside the graph. UI callbacks go straight to view-model methods,
 * and a lifecycle-bound collector turns the Finished event into the caller's onFinished callback.
 */
package com.calsatec.jiliu.features.onboarding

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

fun NavGraphBuilder.onboardingNavGraph(
    navController: NavHostController,
    onFinished: () -> Unit,
) {
    // The startDestination must name a route declared inside this block, so navigating to
    // "onboarding" opens the occupations screen first.
    navigation(startDestination = "onboarding/occupations", route = "onboarding") {
        composable("onboarding/occupations") { entry ->
            val viewModel = sharedOnboardingViewModel(entry, navController)
            // Collection pauses while the lifecycle is below STARTED, so the screen receives no
            // updates while it is in the background.
            val state by viewModel.uiState.collectAsStateWithLifecycle()
            HandleEvents(viewModel = viewModel, onFinished = onFinished)
            OccupationsScreen(
                state = state,
                onToggle = viewModel::toggleOccupation,
                onNoteChange = viewModel::onOccupationsNoteChange,
                onRetryOptions = viewModel::loadOptions,
                onFinish = viewModel::submit,
                onSkip = viewModel::skip,
            )
        }
    }
}

@Composable
private fun sharedOnboardingViewModel(
    entry: NavBackStackEntry,
    navController: NavHostController,
): OnboardingViewModel {
    // Scope the view model to the "onboarding" graph so all its screens share one instance.
    val parent = remember(entry) { navController.getBackStackEntry("onboarding") }
    // The lookup of "onboarding" only succeeds while that graph entry is on the back stack, which
    // holds for any destination nested here.
    return hiltViewModel(parent)
}

@Composable
private fun HandleEvents(
    viewModel: OnboardingViewModel,
    onFinished: () -> Unit,
) {
    // Keyed on the view model, which is the same graph-scoped instance for each screen, so
    // collection restarts only if that instance changes.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                OnboardingEvent.Finished -> onFinished()
            }
        }
    }
}
