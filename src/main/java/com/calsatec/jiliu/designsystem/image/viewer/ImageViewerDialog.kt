/*
 * Shows a full-screen image viewer inside a Compose dialog whose window is stretched edge to edge
 * with no dimming, drawing a black backdrop and the image over it. The content composable owns all
 * viewer state: zoom/pan geometry, rotation, load status, chrome visibility and toast text.
 * Gestures on the outer container update the geometry through ViewerTransform and ViewerMotion,
 * and the image's graphics layer reads it back. The image size Fresco reports, the container size
 * and the rotation together give the fit-center content size that gestures clamp and settle
 * against. Save and share both fetch the encoded bytes through one guarded helper, and saving asks
 * for storage permission first below Android 10.
 */
package com.calsatec.jiliu.designsystem.image.viewer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.calsatec.jiliu.R
import com.calsatec.jiliu.designsystem.SheetToast
import com.calsatec.jiliu.designsystem.gesture.detectTransformGesturesWithEnd
import com.calsatec.jiliu.designsystem.image.fetchEncodedImageBytes
import com.calsatec.jiliu.support.log.JiLiuLog
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import kotlinx.coroutines.launch

/**
 * Log tag used only when the storage permission is denied.
 */
private const val TAG = "ImageViewer"

/** 每次旋转的角度,度。 */
private const val ROTATE_STEP_DEGREES = 90

/**
 * 全屏沉浸式图片查看器:[Dialog] 不使用平台默认宽度,也不让系统窗口适配系统栏,
 * 经 [FullScreenBlackWindow] 改写窗口铺满、透明。
 *
 * @param url 大图地址。
 * @param title 底部信息条的标题,为空白时不显示。
 * @param meta 底部信息条的附加说明,同上。
 */
@Composable
fun ImageViewerDialog(
    url: String,
    title: String?,
    meta: String?,
    onDismiss: () -> Unit,
) {
    // usePlatformDefaultWidth = false lifts the dialog's default width cap, and
    // decorFitsSystemWindows = false lets content draw under the system bars;
    // FullScreenBlackWindow then forces the window itself to MATCH_PARENT.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        // Must run inside the dialog content so that LocalView resolves to the dialog's own view
        // and not the host activity's.
        FullScreenBlackWindow()
        ImageViewerContent(
            url = url,
            title = title,
            meta = meta,
            onDismiss = onDismiss,
        )
    }
}

/**
 * 把承载本 Dialog 的系统窗口改写为铺满、不加遮罩,状态栏用浅色图标。
 */
@Composable
private fun FullScreenBlackWindow() {
    // In a Compose dialog the content view's parent provides the dialog window; if the cast fails,
    // window is null and the side effect below does nothing.
    val window = (LocalView.current.parent as? DialogWindowProvider)?.window
    // SideEffect runs after every successful composition, so these window settings are applied
    // again on each recomposition rather than once.
    SideEffect {
        window ?: return@SideEffect
        window.setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        )
        // A zero dim amount removes the default shade behind the dialog; the black backdrop comes
        // from the content Box instead.
        window.setDimAmount(0f)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // 图片是满屏黑底，状态栏跟随系统浅色主题会变成黑字黑底。
            isAppearanceLightStatusBars = false
        }
    }
}

/**
 * Holds all viewer state and connects gestures, loading, chrome and the save/share actions;
 * geometry, rotation and chrome visibility are saveable, while load status resets whenever url
 * changes.
 */
@Composable
private fun ImageViewerContent(
    url: String,
    title: String?,
    meta: String?,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // 单击切换顶部/底部操作条显隐。
    var chromeVisible by rememberSaveable { mutableStateOf(true) }
    // 几何状态(缩放/平移)。
    var geom by rememberSaveable(stateSaver = ViewerTransform.Saver) {
        // The custom Saver lets zoom and pan survive configuration changes along with
        // rotationDegrees.
        mutableStateOf(ViewerTransform())
    }
    // Decay spec handed to ViewerMotion for fling deceleration.
    val decay = rememberSplineBasedDecay<Float>()
    // Passing a getter and setter instead of the value means motion always reads the latest geom
    // and writes through the same state that gestures use.
    val motion = remember(scope, decay) { ViewerMotion(scope, decay, { geom }, { geom = it }) }
    // 旋转角度(Z 轴,90 度步进)。
    var rotationDegrees by rememberSaveable { mutableIntStateOf(0) }
    // 图片原始宽高,加载成功后才有;换图时重置。
    var imageSize by remember(url) { mutableStateOf<Size?>(null) }
    // Reset to false whenever url changes, in step with imageSize.
    var failed by remember(url) { mutableStateOf(false) }
    // Stays Size.Zero until the first onSizeChanged callback reports real pixels.
    var containerSize by remember { mutableStateOf(Size.Zero) }
    // Null means no toast; SheetToast clears it through the callback passed to it.
    var toast by remember { mutableStateOf<String?>(null) }
    // 按钮去重 —— 取图字节期间忽略新的保存/分享点击。
    var working by remember { mutableStateOf(false) }

    // Resolved during composition because stringResource is composable and cannot be called from
    // the coroutine or the permission callback that later use these texts.
    val imageSavedText = stringResource(R.string.image_viewer_save_success)
    val imageSaveFailedText = stringResource(R.string.image_viewer_save_failed)
    val imageShareFailedText = stringResource(R.string.image_viewer_share_failed)
    val imagePermissionDeniedText = stringResource(R.string.image_viewer_permission_denied)
    val imageLoadFailedText = stringResource(R.string.image_viewer_load_failed)

    // 图片在容器内 fit-center 后的尺寸;旋转 90/270 度时按宽高互换后的图片计算。
    val contentSize = remember(containerSize, imageSize, rotationDegrees) {
        val size = imageSize
        if (size != null) {
            // Division and remainder apply left to right: 270 / 90 = 3 and 3 % 2 = 1, so width and
            // height swap; 180 gives 2 % 2 = 0, so they do not.
            val rotated = rotationDegrees / 90 % 2 != 0
            // Example: a 4000x3000 image at 90 degrees is fitted as if 3000 wide and 4000 tall.
            ViewerTransform.fitCenterSize(
                containerSize,
                (if (rotated) size.height else size.width).toInt(),
                (if (rotated) size.width else size.height).toInt(),
            )
        } else {
            // Size.Zero serves as the "not ready" marker checked by the effect below and by the
            // double-tap handler.
            Size.Zero
        }
    }

    // 容器尺寸与图片宽高到位后,把几何态收回合法范围内。
    LaunchedEffect(contentSize) {
        // Skipped until the image size is known, so no clamping happens against an empty content
        // area.
        if (contentSize != Size.Zero) {
            // Also runs after a rotation changes contentSize; onRotate has already reset geom by
            // then.
            geom = geom.settled(containerSize, contentSize)
        }
    }

    // 取到图片原始字节和 MIME 后执行 action;取不到时提示加载失败。
    fun withImageBytes(action: suspend (bytes: ByteArray, mimeType: String) -> Unit) {
        // Save and share share this flag, so a tap on either while bytes are loading is ignored.
        if (working) return
        working = true
        scope.launch {
            try {
                // A null result is treated as a load failure, and action is never invoked.
                val bytes = fetchEncodedImageBytes(url)
                if (bytes == null) {
                    toast = imageLoadFailedText
                    return@launch
                }
                // The MIME type is taken from the bytes themselves, not from the URL.
                action(bytes, ImageFormat.mimeTypeOf(bytes))
            } finally {
                // The finally block clears the flag on the null early return, when action throws,
                // and when the coroutine is cancelled.
                working = false
            }
        }
    }

    // Because it goes through withImageBytes, saving is debounced the same way as sharing, and its
    // result is always reported by a toast.
    fun saveToGallery() {
        withImageBytes { bytes, mimeType ->
            val saved = saveImageToGallery(context, bytes, mimeType)
            toast = if (saved) imageSavedText else imageSaveFailedText
        }
    }

    // On denial the user sees a toast and the image is not saved; the request is not repeated.
    val storagePermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            saveToGallery()
        } else {
            JiLiuLog.i(TAG, "用户拒了存储权限,降级去向:不保存,只弹一句提示")
            toast = imagePermissionDeniedText
        }
    }

    // Children draw in declaration order, so the chrome bars and the toast sit on top of the
    // gesture container.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        // 手势与几何挂在 fillMaxSize 外层容器上,而非图像本身。
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged { containerSize = Size(it.width.toFloat(), it.height.toFloat()) }
                .pointerInput(containerSize, contentSize) {
                    // Because onDoubleTap is set, detectTapGestures fires onTap only after the
                    // double-tap timeout, so toggling the chrome on a single tap is slightly
                    // delayed. The pointerInput keys restart the handler with fresh sizes, while
                    // geom is read live from state.
                    detectTapGestures(
                        onDoubleTap = { offset ->
                            if (contentSize == Size.Zero) return@detectTapGestures
                            val target = if (geom.scale > 1f) {
                                // Any zoom above 1 returns to the identity transform, so double
                                // tap toggles between fit and zoomed in.
                                ViewerTransform()
                            } else {
                                // From fit scale this zooms by a factor of 2 around the tap point
                                // with no pan, then clamps before animating to the result.
                                geom
                                    .applyGesture(
                                        offset,
                                        containerSize.center,
                                        Offset.Zero,
                                        2f,
                                        ViewerTransform.MIN_SCALE,
                                        ViewerTransform.MAX_SCALE,
                                    )
                                    .clampedTo(containerSize, contentSize)
                            }
                            motion.animateTo(target, containerSize, contentSize)
                        },
                        onTap = { chromeVisible = !chromeVisible },
                    )
                }
                .pointerInput(containerSize, contentSize) {
                    // Three lambdas in order: on start, a running animation is cancelled so the
                    // finger takes over; each move is applied to geom directly without animation;
                    // on end, the velocity is used to decide what happens next.
                    detectTransformGesturesWithEnd(
                        { motion.cancel() },
                        { centroid, pan, zoom ->
                            geom = geom
                                .applyGesture(
                                    centroid,
                                    containerSize.center,
                                    pan,
                                    zoom,
                                    ViewerTransform.MIN_SCALE,
                                    ViewerTransform.MAX_SCALE,
                                )
                                .clampedTo(containerSize, contentSize)
                            true
                        },
                        { velocity ->
                            val settled = geom.settled(containerSize, contentSize)
                            // When the gesture ends out of range, the view animates back into
                            // range; only a transform that is already settled is allowed to fling
                            // with the release velocity.
                            if (settled != geom) {
                                motion.animateTo(settled, containerSize, contentSize)
                            } else {
                                motion.fling(velocity, containerSize, contentSize)
                            }
                        },
                    )
                },
            contentAlignment = Alignment.Center,
        ) {
            // transformProvider defers the geom read into the graphics layer block, so per-frame
            // zoom and pan changes update the layer without recomposing ViewerImage.
            ViewerImage(
                url = url,
                contentSize = contentSize,
                rotationDegrees = rotationDegrees,
                transformProvider = { geom },
                onImageSize = { size ->
                    imageSize = size
                    failed = false
                },
                onFailed = { failed = true },
            )
            // The spinner shows only while neither a size nor a failure has arrived for the
            // current url.
            if (imageSize == null && !failed) {
                CircularProgressIndicator(
                    modifier = Modifier.size(28.dp),
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
            }
            if (failed) {
                Text(
                    text = imageLoadFailedText,
                    color = Color.White.copy(alpha = 0.6f),
                    fontSize = 13.sp,
                )
            }
        }

        // Top and bottom chrome both follow chromeVisible, so one tap fades them together.
        AnimatedVisibility(
            visible = chromeVisible,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            TopChrome(
                onBack = onDismiss,
                onSave = {
                    if (needsStoragePermission(context)) {
                        // The save then happens in the launcher callback, and only if permission
                        // is granted.
                        storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    } else {
                        saveToGallery()
                    }
                },
                onShare = {
                    withImageBytes { bytes, mimeType ->
                        if (!shareImageBytes(context, bytes, mimeType, title)) {
                            // Only failure is reported; a successful share shows no toast.
                            toast = imageShareFailedText
                        }
                    }
                },
                onRotate = {
                    motion.cancel()
                    // 旋转后重置缩放/平移,由 contentSize 重算 fit 适配。
                    rotationDegrees = (rotationDegrees + ROTATE_STEP_DEGREES) % 360
                    geom = ViewerTransform()
                },
            )
        }

        // Hidden, even while the chrome is visible, when both title and meta are null or blank.
        AnimatedVisibility(
            visible = chromeVisible && (!title.isNullOrBlank() || !meta.isNullOrBlank()),
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            BottomChrome(title = title, meta = meta)
        }

        // toast 浮在图片下方。
        SheetToast(
            toast,
            { toast = null },
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = ToastBottomPadding),
        )
    }
}

/** Android 10 以下写相册需要存储权限。 */
internal fun needsStoragePermission(context: Context): Boolean {
    // On API 29 (Q) and above, no permission is needed and no check is made.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        return false
    }
    // Below Q, returns true only when WRITE_EXTERNAL_STORAGE is not yet granted.
    return ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    ) != PackageManager.PERMISSION_GRANTED
}

/** toast 距底部的距离。 */
private val ToastBottomPadding = 96.dp

/**
 * Draws the image in two nested layers: an outer box sized to the fitted content carries scale and
 * translation, and an inner view rotated on Z holds the Fresco drawee.
 */
@Composable
private fun ViewerImage(
    url: String,
    contentSize: Size,
    rotationDegrees: Int,
    transformProvider: () -> ViewerTransform,
    onImageSize: (Size) -> Unit,
    onFailed: () -> Unit,
) {
    val density = LocalDensity.current
    // Same odd-quarter test as in ImageViewerContent, so both agree on when width and height swap.
    val rotated = rotationDegrees / 90 % 2 != 0

    // 外层以 fit 后的内容尺寸为容器,承载缩放/平移。
    val containerModifier = if (contentSize.width > 0f && contentSize.height > 0f) {
        // Example: contentSize 1080x810 px at density 2.625 gives a box about 411x309 dp.
        Modifier.size(
            width = with(density) { contentSize.width.toDp() },
            height = with(density) { contentSize.height.toDp() },
        )
    } else Modifier.fillMaxSize()

    // 内层在旋转 90/270 度时宽高互换,旋转后正好铺满外层。
    val imageModifier = if (contentSize.width > 0f && contentSize.height > 0f) {
        // For an 800x600 outer box at 90 degrees, the inner box is 600x800 before rotation and
        // covers 800x600 after it.
        if (rotated) Modifier.size(
            width = with(density) { contentSize.height.toDp() },
            height = with(density) { contentSize.width.toDp() },
        ) else Modifier.size(
            width = with(density) { contentSize.width.toDp() },
            height = with(density) { contentSize.height.toDp() },
        )
    } else Modifier.fillMaxSize()

    // graphicsLayer scales about the layer centre by default, and translation is in pixels,
    // matching ViewerTransform's offset.
    Box(
        modifier = containerModifier.graphicsLayer {
            val t = transformProvider()
            scaleX = t.scale
            scaleY = t.scale
            translationX = t.offset.x
            translationY = t.offset.y
        },
        contentAlignment = Alignment.Center,
    ) {
        // factory runs once; update runs on first composition and again whenever url changes,
        // building a new controller each time.
        AndroidView(
            factory = { context ->
                SimpleDraweeView(context).apply {
                    // FIT_CENTER keeps the bitmap's aspect ratio inside the inner box, which
                    // already has that ratio once the size is known.
                    hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                }
            },
            modifier = imageModifier.graphicsLayer { rotationZ = rotationDegrees.toFloat() },
            update = { view ->
                view.controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(url))
                    .setOldController(view.controller)
                    .setControllerListener(
                        object : BaseControllerListener<ImageInfo>() {
                            // Reports the decoded image's size, which feeds contentSize; a null
                            // imageInfo is ignored, so the spinner stays.
                            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                                imageInfo?.let {
                                    onImageSize(Size(it.width.toFloat(), it.height.toFloat()))
                                }
                            }

                            // Sets failed, which hides the spinner and shows the load-failed text.
                            override fun onFailure(id: String?, throwable: Throwable?) {
                                onFailed()
                            }
                        }
                    )
                    .build()
            },
        )
    }
}

/**
 * Top bar: the background is drawn before statusBarsPadding, so the gradient extends behind the
 * status bar while the icons sit below it.
 */
@Composable
private fun TopChrome(
    onBack: () -> Unit,
    onSave: () -> Unit,
    onShare: () -> Unit,
    onRotate: () -> Unit,
) {
    // 顶部渐变操作条:左侧返回,右侧保存/分享/旋转。
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color.Black.copy(alpha = 0.65f), Color.Transparent),
                ),
            )
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The 44dp height also sets the button height, since IconButton fills the row's height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .padding(start = 8.dp, end = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                pathData = ImageViewerIcons.Back,
                size = 22.dp,
                contentDescription = stringResource(R.string.common_back),
                onClick = onBack,
            )
            // Pushes the save, share and rotate group to the right edge.
            Spacer(Modifier.weight(1f))
            Row(
                horizontalArrangement = Arrangement.spacedBy(0.dp),
                verticalAlignment = Alignment.Top,
            ) {
                IconButton(
                    pathData = ImageViewerIcons.Save,
                    size = 20.dp,
                    contentDescription = stringResource(R.string.image_viewer_save),
                    onClick = onSave,
                )
                IconButton(
                    pathData = ImageViewerIcons.Share,
                    size = 20.dp,
                    contentDescription = stringResource(R.string.image_viewer_share),
                    onClick = onShare,
                )
                IconButton(
                    pathData = ImageViewerIcons.Rotate,
                    size = 20.dp,
                    contentDescription = stringResource(R.string.image_viewer_rotate),
                    onClick = onRotate,
                )
            }
        }
    }
}

/**
 * Bottom caption: the gradient runs the other way, darkening toward the bottom so white text stays
 * readable, and navigationBarsPadding keeps the text above the navigation bar.
 */
@Composable
private fun BottomChrome(title: String?, meta: String?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.72f)),
                ),
            )
            .navigationBarsPadding()
            .padding(start = 20.dp, end = 20.dp, top = 26.dp, bottom = 20.dp),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // A blank title is skipped entirely rather than leaving an empty line.
        if (!title.isNullOrBlank()) {
            Text(
                text = title,
                color = Color.White,
                fontSize = 15.5.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 15.5.sp * 1.45f,
            )
        }
        if (!meta.isNullOrBlank()) {
            // The 6dp gap is added only with meta, so meta shown without a title still starts 6dp
            // below the padding.
            Spacer(Modifier.height(6.dp))
            Text(
                text = meta,
                color = Color.White.copy(alpha = 0.60f),
                fontSize = 12.5.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** 无点击水波的描边图标按钮,宽 48dp、高度撑满所在行。 */
@Composable
private fun IconButton(
    pathData: List<String>,
    size: Dp,
    contentDescription: String,
    onClick: () -> Unit,
) {
    // clickable needs an interaction source even with indication = null; passing null for
    // indication is what removes the ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .width(48.dp)
            .fillMaxHeight()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .semantics { this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center,
    ) {
        // The icon is drawn at the given size, centred in a 48dp-wide touch target.
        SvgStrokeIcon(pathData, Color.White, size)
    }
}
