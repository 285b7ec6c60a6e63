/*
 * Builds the nested sign-in navigation graph: a login screen, then phone entry, OTP and
 * invite-code screens. The phone, OTP and invite screens share one AuthFlowViewModel tied to the
 * "auth" graph entry, so what the user entered on one screen is still there on the next. Each of
 * those screens passes input to the view model and calls HandleEvents, which turns the view
 * model's events into navigation or into the caller's onLoggedIn and onRegistered callbacks. The
 * login screen uses no view model: it navigates to phone entry, shows a snackbar, or opens a legal
 * document.
 */
package com.calsatec.jiliu.features.auth

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import com.calsatec.jiliu.R
import com.calsatec.jiliu.app.Routes
import com.calsatec.jiliu.features.legal.LegalDoc
import kotlinx.coroutines.launch

fun NavGraphBuilder.authNavGraph(
    navController: NavHostController,
    onLoggedIn: () -> Unit,
    onRegistered: () -> Unit,
    onOpenDevOptions: () -> Unit,
) {
    // The route "auth" is also the key that sharedAuthViewModel passes to getBackStackEntry, so
    // the two must be renamed together.
    navigation(startDestination = "auth/login", route = "auth") {
        composable("auth/login") {
            val snackbarHost = remember { SnackbarHostState() }
            val scope = rememberCoroutineScope()
            val comingSoonText = stringResource(R.string.login_coming_soon)
            val onPhone = remember(navController) { { navController.navigate("auth/phone") } }
            // Keyed on the text as well as the scope, so a changed string resource produces a new
            // lambda instead of showing stale text.
            val onComingSoon: () -> Unit = remember(scope, comingSoonText) {
                { scope.launch { snackbarHost.showSnackbar(comingSoonText) } }
            }
            val onLegal = remember(navController) {
                { doc: LegalDoc -> navController.navigate(Routes.legalWeb(doc.key)) }
            }
            // The SnackbarHost is placed after LoginScreen in the Box, so it is drawn on top of it
            // at the bottom centre.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                LoginScreen(
                    onStartPhoneLogin = onPhone,
                    onComingSoon = onComingSoon,
                    onOpenLegalDoc = onLegal,
                    onOpenDevOptions = onOpenDevOptions,
                )
                SnackbarHost(
                    hostState = snackbarHost,
                    modifier = Modifier.align(Alignment.BottomCenter),
                )
            }
        }

        composable("auth/phone") { entry ->
            val vm = sharedAuthViewModel(entry, navController)
            val state by vm.uiState.collectAsStateWithLifecycle()
            // Keyed on vm inside HandleEvents, so event collection runs while this destination is
            // composed and restarts only if the view model instance changes.
            HandleEvents(vm, navController, onLoggedIn, onRegistered)
            val onPhoneChange = remember(vm) { vm::onPhoneChange }
            val onNext = remember(vm) { { vm.sendOtp() } }
            val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
            PhoneScreen(state = state, onPhoneChange = onPhoneChange, onSendOtp = onNext, onBack = onBack)
        }

        composable("auth/otp") { entry ->
            val vm = sharedAuthViewModel(entry, navController)
            val state by vm.uiState.collectAsStateWithLifecycle()
            HandleEvents(vm, navController, onLoggedIn, onRegistered)
            val onCodeChange = remember(vm) { vm::onOtpChange }
            val onSubmit = remember(vm) { { vm.verifyOtp() } }
            // Resending reuses sendOtp and only sets the isResend flag.
            val onResend = remember(vm) { { vm.sendOtp(isResend = true) } }
            val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
            OtpScreen(
                state = state,
                onOtpChange = onCodeChange,
                onSubmit = onSubmit,
                onResend = onResend,
                onBack = onBack,
            )
        }

        composable("auth/invite") { entry ->
            val vm = sharedAuthViewModel(entry, navController)
            val state by vm.uiState.collectAsStateWithLifecycle()
            HandleEvents(vm, navController, onLoggedIn, onRegistered)
            val onCodeChange = remember(vm) { vm::onInviteCodeChange }
            val onSubmit = remember(vm) { { vm.submitInviteCode() } }
            // Skipping does not navigate here; the view model's resulting event decides where the
            // flow goes.
            val onSkip = remember(vm) { { vm.skipInviteCode() } }
            InviteCodeScreen(state = state, onInviteCodeChange = onCodeChange, onSubmit = onSubmit, onSkip = onSkip)
        }
    }
}

// Scopes the view model to the "auth" graph so all auth screens share one instance.
@Composable
private fun sharedAuthViewModel(entry: NavBackStackEntry, controller: NavHostController): AuthFlowViewModel {
    // remember(entry) does the back stack lookup once per entry. getBackStackEntry throws
    // IllegalArgumentException if "auth" is not on the back stack.
    val parent = remember(entry) { controller.getBackStackEntry("auth") }
    // Using the graph entry as the ViewModelStoreOwner gives every auth screen the same instance.
    // That instance is cleared when the auth graph is popped.
    return hiltViewModel(parent)
}

@Composable
private fun HandleEvents(
    vm: AuthFlowViewModel,
    controller: NavHostController,
    onLoggedIn: () -> Unit,
    onRegistered: () -> Unit,
) {
    LaunchedEffect(vm) {
        vm.events.collect { event ->
            when (event) {
                AuthFlowEvent.GoToOtp -> controller.navigate("auth/otp")
                AuthFlowEvent.GoToInviteCode -> {
                    // This check stops a second invite destination being pushed on top of an
                    // invite screen that is already showing.
                    if (controller.currentDestination?.route != "auth/invite") {
                        controller.navigate("auth/invite")
                    }
                }
                AuthFlowEvent.LoggedIn -> onLoggedIn()
                AuthFlowEvent.Registered -> onRegistered()
                // With inclusive set to false, this pops OTP and invite down to phone entry but
                // keeps the phone screen itself.
                AuthFlowEvent.BackToPhone -> controller.popBackStack("auth/phone", false)
            }
        }
    }
}
