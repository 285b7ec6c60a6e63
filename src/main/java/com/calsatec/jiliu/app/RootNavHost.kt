/*
 * Builds the app's single navigation graph and decides where a cold start lands. Every launch
 * begins on "splash", and a keyed effect replaces it with home or auth once the splash dwell, the
 * appearance and the session are all settled. Two long-lived collectors react to outside events:
 * shared text pulls home back to the top, and a kick-out resets to the login form. Child screens
 * hand results back to the screen below them by writing keys such as created_kb_id,
 * created_output_id and deleted_output_id into the previous back stack entry's savedStateHandle.
 * The screen below observes its key as state and sets it back to null once handled.
 */
package com.calsatec.jiliu.app

import android.util.Log
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.calsatec.jiliu.BuildConfig
import com.calsatec.jiliu.features.auth.authNavGraph
import com.calsatec.jiliu.features.auth.SplashScreen
import com.calsatec.jiliu.features.deleteaccount.deleteAccountNavGraph
import com.calsatec.jiliu.features.devoptions.DevOptionsRoute
import com.calsatec.jiliu.features.devoptions.StateViewPreviewScreen
import com.calsatec.jiliu.features.feedback.HelpFeedbackScreen
import com.calsatec.jiliu.features.home.HomeScreen
import com.calsatec.jiliu.features.home.SharedTextInbox
import com.calsatec.jiliu.features.knowledgebases.CreateKnowledgeBaseScreen
import com.calsatec.jiliu.features.knowledgebases.CreateKnowledgeBaseViewModel
import com.calsatec.jiliu.features.knowledgebases.EditKnowledgeBaseScreen
import com.calsatec.jiliu.features.knowledgebases.EditKnowledgeBaseViewModel
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseDetailScreen
import com.calsatec.jiliu.features.knowledgebases.detail.KnowledgeBaseGraphScreen
import com.calsatec.jiliu.features.legal.LegalDoc
import com.calsatec.jiliu.features.legal.LegalWebScreen
import com.calsatec.jiliu.features.membership.MembershipScreen
import com.calsatec.jiliu.features.membership.MembershipViewModel
import com.calsatec.jiliu.features.onboarding.onboardingNavGraph
import com.calsatec.jiliu.features.outputs.create.OutputCreateRoute
import com.calsatec.jiliu.features.outputs.detail.OutputDetailRoute
import com.calsatec.jiliu.features.profile.profileNavGraph
import com.calsatec.jiliu.features.records.detail.RecordDetailRoute
import com.calsatec.jiliu.features.search.SearchScreen
import com.calsatec.jiliu.features.settings.AboutScreen
import com.calsatec.jiliu.features.settings.GeneralSettingsScreen
import com.calsatec.jiliu.features.wiki.WikiPageScreen
import com.calsatec.jiliu.networking.SessionState
import kotlinx.coroutines.flow.SharedFlow

/**
 * Log tag used only by the shared-text collector below.
 */
private const val SHARE_TAG = "ShareIntent"

// The graph always starts on "splash"; the real destination (home or auth) is
// chosen once, after the splash dwell, the appearance and the session are known.
@Composable
public fun RootNavHost(
    sessionState: SessionState,
    kickedOut: SharedFlow<Unit>,
    appearanceReady: Boolean,
    sharedTextInbox: SharedTextInbox,
    newAccountCatchUp: NewAccountCatchUp,
    modifier: Modifier = Modifier,
    navController: NavHostController = rememberNavController(),
) {
    // Set by SplashScreen's onFinished and used as a key of the cold-start effect, so finishing
    // the dwell re-runs that effect.
    var splashDwellFinished by remember { mutableStateOf(false) }
    // Latch that lets the cold-start effect navigate at most once per composition of this host,
    // whatever later changes reach the effect's keys.
    var coldStartHandled by remember { mutableStateOf(false) }

    // Re-runs whenever any key changes, for example when the dwell ends while the session is
    // Loading. That run returns early. When the session later turns Authed, the effect runs again
    // and navigates to home.
    LaunchedEffect(splashDwellFinished, sessionState, appearanceReady) {
        // After the first redirect, later session changes are ignored here. Forced logouts arrive
        // through the kickedOut collector instead.
        if (coldStartHandled) return@LaunchedEffect
        if (splashDwellFinished && appearanceReady) {
            // Waits for the session to resolve. Any state that is neither Loading nor Authed sends
            // the user to auth.
            if (sessionState is SessionState.Loading) return@LaunchedEffect
            coldStartHandled = true
            val target = if (sessionState is SessionState.Authed) "home" else "auth"
            navController.navigate(target) {
                // popUpTo(0) with inclusive is the idiom this graph uses wherever the existing
                // back stack is to be cleared, here including splash.
                popUpTo(0) { inclusive = true }
            }
        }
    }

    // Keyed on Unit, so it starts once and collects for as long as this host stays composed.
    LaunchedEffect(Unit) {
        sharedTextInbox.arrivals.collect {
            val route = navController.currentDestination?.route
            Log.d(SHARE_TAG, "Shared text arrived on route=$route")
            // HomeScreen consumes the inbox; bring it forward when it's on the back stack.
            if (route != "home") {
                // Pops down to an existing home entry and keeps it. If home is not on the back
                // stack, as on splash or auth, popBackStack finds nothing and leaves the stack
                // unchanged.
                navController.popBackStack("home", inclusive = false)
            }
        }
    }

    // Each emission resets the app to the login form from whatever route is current.
    LaunchedEffect(Unit) {
        kickedOut.collect {
            navController.navigate("auth/login") {
                popUpTo(0) { inclusive = true }
            }
        }
    }

    // Shared by the auth graph and the About screen. Its target route is registered only when
    // BuildConfig.DEBUG is true.
    val onOpenDevOptions = { navController.navigate("settings/dev") }

    // All four transition slots return None, so every push and pop switches screens without
    // animation.
    NavHost(
        navController = navController,
        startDestination = "splash",
        modifier = modifier,
        enterTransition = { EnterTransition.None },
        exitTransition = { ExitTransition.None },
        popEnterTransition = { EnterTransition.None },
        popExitTransition = { ExitTransition.None },
    ) {
        // Start destination. Its only job is to report the end of the dwell back to the cold-start
        // effect.
        composable("splash") {
            SplashScreen(onFinished = { splashDwellFinished = true })
        }
        authNavGraph(
            navController = navController,
            onLoggedIn = {
                // pop the auth graph so back from home doesn't return
                // to the login form.
                navController.navigate("home") {
                    popUpTo(0) { inclusive = true }
                }
            },
            onRegistered = {
                sharedTextInbox.discard()
                newAccountCatchUp.start()
                navController.navigate("onboarding") {
                    popUpTo(0) { inclusive = true }
                }
            },
            onOpenDevOptions = onOpenDevOptions,
        )
        onboardingNavGraph(
            navController = navController,
            onFinished = {
                navController.navigate("home") {
                    popUpTo(0) { inclusive = true }
                }
            },
        )
        // The raw argument string is passed to LegalDoc.fromKey as is, and it may be null if the
        // argument is absent.
        composable(
            "legal/{doc}",
            arguments = listOf(navArgument("doc") { type = NavType.StringType }),
        ) { entry ->
            LegalWebScreen(
                document = LegalDoc.fromKey(entry.arguments?.getString("doc")),
                onBack = { navController.popBackStack() },
            )
        }
        // Reads created_kb_id from its own entry, where the create screen writes it when home lies
        // directly below. HomeScreen resets the key to null through onCreatedKnowledgeBaseHandled.
        composable("home") { entry ->
            val createdKbId by entry.savedStateHandle
                .getStateFlow<String?>("created_kb_id", null)
                .collectAsStateWithLifecycle()
            HomeScreen(
                onLoggedOut = {
                    navController.navigate("auth/login") {
                        popUpTo(0) { inclusive = true }
                    }
                },
                onOpenGeneralSettings = { navController.navigate("settings/general") },
                onOpenProfile = { navController.navigate("profile") },
                onOpenMembership = { navController.navigate("membership") },
                onOpenAbout = { navController.navigate("about") },
                onOpenHelpFeedback = { navController.navigate("help-feedback") },
                onOpenDeleteAccount = { navController.navigate("delete-account") },
                onOpenSearch = { navController.navigate("search") },
                onOpenCreateKnowledgeBase = { navController.navigate("knowledge-bases/create") },
                onOpenRecord = { recordId -> navController.navigate(Routes.recordDetail(recordId)) },
                onOpenKnowledgeBase = { kbId -> navController.navigate(Routes.knowledgeBaseDetail(kbId)) },
                onOpenOutput = { outputId -> navController.navigate(Routes.outputDetail(outputId)) },
                createdKnowledgeBaseId = createdKbId,
                onCreatedKnowledgeBaseHandled = { entry.savedStateHandle["created_kb_id"] = null },
            )
        }
        // Observes deleted_output_id, which the output detail screen writes here when search lies
        // directly below it.
        composable("search") { entry ->
            val deletedOutputId by entry.savedStateHandle
                .getStateFlow<String?>("deleted_output_id", null)
                .collectAsStateWithLifecycle()
            SearchScreen(
                onBack = { navController.popBackStack() },
                onOpenRecord = { recordId -> navController.navigate(Routes.recordDetail(recordId)) },
                onOpenKnowledgeBase = { kbId -> navController.navigate(Routes.knowledgeBaseDetail(kbId)) },
                onOpenOutput = { outputId -> navController.navigate(Routes.outputDetail(outputId)) },
                deletedOutputId = deletedOutputId,
                onDeletedOutputIdConsumed = { entry.savedStateHandle["deleted_output_id"] = null },
            )
        }
        // Uses the same created_kb_id channel as home, because the create screen writes into
        // whichever entry sits directly beneath it.
        composable(
            "record/{recordId}",
            arguments = listOf(navArgument("recordId") { type = NavType.StringType }),
        ) { entry ->
            val createdKbId by entry.savedStateHandle
                .getStateFlow<String?>("created_kb_id", null)
                .collectAsStateWithLifecycle()
            RecordDetailRoute(
                onBack = { navController.popBackStack() },
                onOpenCreateKnowledgeBase = { navController.navigate("knowledge-bases/create") },
                onOpenWikiPage = { pageId -> navController.navigate(Routes.wikiPage(pageId)) },
                createdKnowledgeBaseId = createdKbId,
                onCreatedKnowledgeBaseHandled = { entry.savedStateHandle["created_kb_id"] = null },
            )
        }
        // Falls back to an empty string if the argument is missing. That value then builds the
        // graph, edit and output-create routes opened from this screen.
        composable(
            "knowledge-base/{kbId}",
            arguments = listOf(navArgument("kbId") { type = NavType.StringType }),
        ) { entry ->
            val kbId = entry.arguments?.getString("kbId") ?: ""
            // Filled by the output-create screen before it pops back here.
            val createdOutputId by entry.savedStateHandle
                .getStateFlow<String?>("created_output_id", null)
                .collectAsStateWithLifecycle()
            // Filled by the output detail screen when this entry lies directly below it.
            val deletedOutputId by entry.savedStateHandle
                .getStateFlow<String?>("deleted_output_id", null)
                .collectAsStateWithLifecycle()
            KnowledgeBaseDetailScreen(
                onBack = { navController.popBackStack() },
                onOpenRecord = { recordId -> navController.navigate(Routes.recordDetail(recordId)) },
                onOpenWikiPage = { pageId -> navController.navigate(Routes.wikiPage(pageId)) },
                onOpenGraph = { navController.navigate(Routes.knowledgeBaseGraph(kbId)) },
                onOpenEdit = { navController.navigate(Routes.knowledgeBaseEdit(kbId)) },
                onGenerateOutput = { outputType -> navController.navigate(Routes.outputCreate(kbId, outputType)) },
                onOpenOutput = { outputId -> navController.navigate(Routes.outputDetail(outputId)) },
                createdOutputId = createdOutputId,
                onCreatedOutputHandled = { entry.savedStateHandle["created_output_id"] = null },
                deletedOutputId = deletedOutputId,
                onDeletedOutputHandled = { entry.savedStateHandle["deleted_output_id"] = null },
            )
        }
        // The kbId argument is not read in this block. The view model comes from hiltViewModel,
        // which is scoped to this back stack entry.
        composable(
            "knowledge-base/{kbId}/edit",
            arguments = listOf(navArgument("kbId") { type = NavType.StringType }),
        ) {
            val viewModel = hiltViewModel<EditKnowledgeBaseViewModel>()
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            // Save passes popBackStack as the completion callback, so the screen closes only when
            // the view model invokes it.
            EditKnowledgeBaseScreen(
                state = uiState,
                onNameChange = viewModel::onNameChange,
                onDescriptionChange = viewModel::onDescriptionChange,
                onSave = { viewModel.save { navController.popBackStack() } },
                onBack = { navController.popBackStack() },
                onErrorShown = viewModel::onErrorShown,
            )
        }
        composable(
            "knowledge-base/{kbId}/graph",
            arguments = listOf(navArgument("kbId") { type = NavType.StringType }),
        ) {
            KnowledgeBaseGraphScreen(
                onBack = { navController.popBackStack() },
                onOpenNode = { pageId -> navController.navigate(Routes.wikiPage(pageId)) },
            )
        }
        // Opened in this graph only from knowledge-base detail, so the entry below is normally
        // that screen.
        composable(
            "knowledge-base/{kbId}/output-create/{outputType}",
            arguments = listOf(
                navArgument("kbId") { type = NavType.StringType },
                navArgument("outputType") { type = NavType.StringType },
            ),
        ) {
            // The id is written before popping. After popBackStack, previousBackStackEntry would
            // refer to a different entry, and the knowledge base screen would never see
            // created_output_id.
            OutputCreateRoute(
                onBack = { navController.popBackStack() },
                onCreated = { outputId ->
                    // hand the new id back to the knowledge base screen
                    navController.previousBackStackEntry?.savedStateHandle?.set("created_output_id", outputId)
                    navController.popBackStack()
                },
            )
        }
        // outputId falls back to an empty string. It is sent back as deleted_output_id, a key read
        // by the search and knowledge-base detail entries.
        composable(
            "output/{outputId}",
            arguments = listOf(navArgument("outputId") { type = NavType.StringType }),
        ) { entry ->
            val outputId = entry.arguments?.getString("outputId") ?: ""
            OutputDetailRoute(
                onBack = { navController.popBackStack() },
                onOpenWikiPage = { pageId -> navController.navigate(Routes.wikiPage(pageId)) },
                onDeleted = {
                    navController.previousBackStackEntry?.savedStateHandle?.set("deleted_output_id", outputId)
                    navController.popBackStack()
                },
            )
        }
        // Opening a linked page pushes another wiki entry on top, so back walks the chain of pages
        // in reverse.
        composable(
            "wiki/{pageId}",
            arguments = listOf(navArgument("pageId") { type = NavType.StringType }),
        ) {
            WikiPageScreen(
                onBack = { navController.popBackStack() },
                onOpenWikiPage = { pageId -> navController.navigate(Routes.wikiPage(pageId)) },
            )
        }
        // Reached from home and from record detail, and both observe created_kb_id on their entry.
        composable("knowledge-bases/create") {
            val viewModel = hiltViewModel<CreateKnowledgeBaseViewModel>()
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            CreateKnowledgeBaseScreen(
                state = uiState,
                onNameChange = viewModel::onNameChange,
                onDescriptionChange = viewModel::onDescriptionChange,
                onSave = {
                    viewModel.save { createdId ->
                        navController.previousBackStackEntry?.savedStateHandle?.set("created_kb_id", createdId)
                        navController.popBackStack()
                    }
                },
                onBack = { navController.popBackStack() },
                onErrorShown = viewModel::onErrorShown,
            )
        }
        // Profile destinations are registered by profileNavGraph with the same controller.
        profileNavGraph(navController)
        // After a successful deletion, the stack is cleared down to the login form.
        deleteAccountNavGraph(
            navController,
            onDeleted = {
                navController.navigate("auth/login") {
                    popUpTo(0) { inclusive = true }
                }
            },
        )
        composable("settings/general") {
            GeneralSettingsScreen(onBack = { navController.popBackStack() })
        }
        // Retry re-invokes the view model's load, and tab selection goes straight to selectTab.
        composable("membership") {
            val viewModel = hiltViewModel<MembershipViewModel>()
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            MembershipScreen(
                state = uiState,
                onBack = { navController.popBackStack() },
                onRetry = viewModel::load,
                onSelectTab = viewModel::selectTab,
            )
        }
        composable("help-feedback") {
            HelpFeedbackScreen(onBack = { navController.popBackStack() })
        }
        composable("about") {
            AboutScreen(
                onBack = { navController.popBackStack() },
                onOpenDevOptions = onOpenDevOptions,
            )
        }
        // These two routes exist in the graph only in debug builds. In other builds they are never
        // registered.
        if (BuildConfig.DEBUG) {
            composable("settings/dev") {
                DevOptionsRoute(
                    onBack = { navController.popBackStack() },
                    onEnvSwitched = {
                        navController.navigate("auth/login") {
                            popUpTo(0) { inclusive = true }
                        }
                    },
                    onOpenStateViewPreview = {
                        navController.navigate("settings/dev/state-view")
                    },
                )
            }
            composable("settings/dev/state-view") {
                StateViewPreviewScreen(onBack = { navController.popBackStack() })
            }
        }
    }
}
