/*
 * Registers a nested "profile" navigation graph that opens on a list and has four edit
 * destinations, all driven by one shared ProfileViewModel. The list clears any edit in progress
 * whenever it is shown, while each edit screen starts its own edit on entry and passes user input
 * and save actions to the model. When the model emits Saved, PopOnSaved pops the edit screen,
 * which returns to the list and triggers that reset again.
 */
package com.calsatec.jiliu.features.profile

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

// Pops the current edit screen once the view model reports a successful save.
@Composable
private fun PopOnSaved(model: ProfileViewModel, navController: NavHostController) {
    // Keyed on the model, so collection restarts only if a different instance is passed, and it
    // stops when this screen leaves composition.
    LaunchedEffect(model) {
        model.events.collect { event ->
            when (event) {
                ProfileEvent.Saved -> navController.popBackStack()
            }
        }
    }
}

/**
 * Lint flags passing a ViewModel into another composable, which happens here when PopOnSaved
 * receives the model.
 */
@Suppress("ViewModelForwarding")
fun NavGraphBuilder.profileNavGraph(navController: NavHostController) {
        // The route "profile" must match the string looked up in sharedProfileViewModel; renaming
        // one without the other breaks every destination here.
        navigation(startDestination = "profile/list", route = "profile") {
        composable("profile/list") { backStackEntry ->
            val model: ProfileViewModel = backStackEntry.sharedProfileViewModel(navController)
            // Collection pauses while the lifecycle is below STARTED, so a hidden screen does no
            // state work.
            val uiState by model.uiState.collectAsStateWithLifecycle()
            // Only the list itself resets any stale in-progress edit.
            LaunchedEffect(Unit) { model.stopEditing() }
            ProfileListScreen(
                state = uiState,
                onBack = { navController.popBackStack() },
                onRetry = model::load,
                onOpenNickname = { navController.navigate("profile/nickname") },
                onOpenGender = { navController.navigate("profile/gender") },
                onOpenAge = { navController.navigate("profile/age") },
                onOpenOccupations = { navController.navigate("profile/occupations") },
            )
        }
        composable("profile/nickname") { backStackEntry ->
            val model: ProfileViewModel = backStackEntry.sharedProfileViewModel(navController)
            val uiState by model.uiState.collectAsStateWithLifecycle()
            // LaunchedEffect(Unit) runs once each time this destination enters composition, not on
            // recomposition, and after the first frame, so that frame can still show the previous
            // edit state.
            LaunchedEffect(Unit) { model.startNicknameEdit() }
            PopOnSaved(model, navController)
            NicknameEditScreen(
                state = uiState,
                onValueChange = model::onNicknameChange,
                onSave = model::saveNickname,
                onBack = { navController.popBackStack() },
                onErrorShown = model::dismissError,
            )
        }
        // Gender, like occupations, passes load as a retry for its option list, which reloads the
        // whole shared state.
        composable("profile/gender") { backStackEntry ->
            val model: ProfileViewModel = backStackEntry.sharedProfileViewModel(navController)
            val uiState by model.uiState.collectAsStateWithLifecycle()
            LaunchedEffect(Unit) { model.startGenderEdit() }
            PopOnSaved(model, navController)
            GenderEditScreen(
                state = uiState,
                onPick = model::onGenderPick,
                onSave = model::saveGender,
                onRetryOptions = model::load,
                onBack = { navController.popBackStack() },
                onErrorShown = model::dismissError,
            )
        }
        composable("profile/age") { backStackEntry ->
            val model: ProfileViewModel = backStackEntry.sharedProfileViewModel(navController)
            val uiState by model.uiState.collectAsStateWithLifecycle()
            // Each edit route calls its own start function, so leaving one edit screen and opening
            // another replaces the edit in progress.
            LaunchedEffect(Unit) { model.startAgeEdit() }
            PopOnSaved(model, navController)
            AgeEditScreen(
                state = uiState,
                onPick = model::onAgePick,
                onSave = model::saveAge,
                onBack = { navController.popBackStack() },
                onErrorShown = model::dismissError,
            )
        }
        // Occupations is the only screen that combines multi-select toggles with a free-text note
        // before one save.
        composable("profile/occupations") { backStackEntry ->
            val model: ProfileViewModel = backStackEntry.sharedProfileViewModel(navController)
            val uiState by model.uiState.collectAsStateWithLifecycle()
            LaunchedEffect(Unit) { model.startOccupationsEdit() }
            PopOnSaved(model, navController)
            OccupationsEditScreen(
                state = uiState,
                onToggle = model::toggleOccupation,
                onNoteChange = model::onOccupationsNoteChange,
                onRetryOptions = model::load,
                onSave = model::saveOccupations,
                onBack = { navController.popBackStack() },
                onErrorShown = model::dismissError,
            )
        }
        }
}

// Scoped to the parent "profile" graph's own back-stack entry, so the list and
// all edit screens share one ProfileViewModel instance instead of each route
// getting its own.
@Composable
fun NavBackStackEntry.sharedProfileViewModel(navController: NavHostController): ProfileViewModel {
    // remember(this) does the lookup once per destination entry; getBackStackEntry throws if
    // "profile" is not on the back stack, so this only works inside this graph.
    val graphEntry = remember(this) { navController.getBackStackEntry("profile") }
    // The graph entry owns the ViewModel store, so the model survives moves between the list and
    // edit screens and is cleared only when the whole graph is popped.
    return hiltViewModel<ProfileViewModel>(graphEntry)
}
