/*
 * Hosts a video player inside a FrameLayout and, on the first getPlayer call, builds the whole
 * player object graph by hand. For each event category it creates two handler instances and wires
 * both into a per-category event handler. It then gathers every event handler into one EventRouter
 * and splits the handler pairs across two HandlerStores. ComponentsFactory builds the core
 * components from these. The handlers read back through holder.c feed internal listeners such as
 * accessibility, UI state, progress, viewability and picture-in-picture, while the holder.d
 * handlers go to PlayerImpl. Everything shares one Handler and one listener list. Final setup and
 * listener notification are posted to that Handler, and the finished player is cached.
 */
package com.jwplayer.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Rational;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.z0_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.l0_2;
import androidx.mediarouter.media.MediaRouter;
import androidx.mediarouter.media.v0_2;

import api.Player;

import callbacks.IndexedCallback;

import cast.CastListener;

import com.android.volley.x_2;
import com.facebook.appevents.m_2;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.zxing.oned.rss.expanded.decoders.l_2;
import com.internal.ViewController;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.core.a.b.i_2;
import com.longtailvideo.jwplayer.core.a.b.j_2;
import com.longtailvideo.jwplayer.core.a.b.k_2;
import com.longtailvideo.jwplayer.core.a.b.p_2;
import com.longtailvideo.jwplayer.player.ExoPlayerSettingImpl;
import com.longtailvideo.jwplayer.utils.n_2;
import com.nurun.lcn.R;

import compat.AccessibilityCompat;

import components.ComponentsFactory;
import components.NetworkQueue;
import components.PlaybackController;
import components.PlayerComponents;
import components.StateEventBridge;
import components.StateProvider;

import config.PlayerConfig;
import config.PlayerConfigBuilder;

import controllers.AccessibilityController;
import controllers.AccessibilityLifecycleObserver;
import controllers.UiController;

import core.PlayerImpl;

import dispatch.EventHandler;
import dispatch.FeatureEventHandler;
import dispatch.MetadataEventHandler;
import dispatch.PlaybackEventHandler;
import dispatch.QualityEventHandler;

import emitter.EventEmitter;

import events.AdvertisingEventParser;
import events.AudioEventParser;
import events.EventRouter;
import events.HandlerStore;
import events.IndexedEventParser;
import events.ListEventParser;
import events.MetadataEventParser;
import events.QualityEventParser;

import executors.ExecutorManager;
import executors.HandlerExecutor;

import factory.EventHandlerFactory;

import handlers.AdvertisingHandler;
import handlers.AudioHandler;
import handlers.BufferHandler;
import handlers.CaptionsHandler;
import handlers.CastHandler;
import handlers.ControlsHandler;
import handlers.EventQueue;
import handlers.GeneralHandler;
import handlers.MetadataHandler;
import handlers.PipHandler;
import handlers.PlaybackHandler;
import handlers.PlaylistHandler;
import handlers.QualityHandler;
import handlers.RelatedHandler;
import handlers.ResizeHandler;
import handlers.SeekHandler;
import handlers.SharingHandler;
import handlers.ViewabilityHandler;
import handlers.VolumeHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import network.RequestQueueFactory;

import pip.PipController;

import playlist.PlaylistItemListener;

import progress.ProgressModel;

import publish.EventPublisher;
import publish.ViewEventListener;
import publish.ViewModelObserver;

import runtime.PlayerContext;

import settings.ExtraSettings;

import setup.SetupResult;

import shared.PlayerInstanceStore;

import startup.SetupRunnable;

import tasks.IndexedTask;

import uistate.UiStateTracker;

import util.DeviceUtils;

import viewability.ViewabilityController;

import viewmodel.ViewModelRegistry;

/**
 * FrameLayout that inflates the player layout at construction and builds its player lazily in
 * getPlayer, returning the same instance on later calls.
 */
public class JWPlayerView extends FrameLayout {
  /**
   * Looked up from the inflated layout in the constructor, so it is only non-null if the layout
   * contains jw_controls_container; getPlayer passes it to ComponentsFactory and to the UI
   * controller binder.
   */
  public final ControlsContainerView controlsContainer;

  /**
   * Built with no builder settings applied, so every player this view creates starts from the
   * builder's defaults; it is handed to ComponentsFactory in getPlayer.
   */
  public final PlayerConfig config;
  /**
   * Null until the first getPlayer call finishes, because it is only assigned at the very end of
   * that method. A call that throws partway therefore leaves it null, and the next call starts the
   * build again.
   */
  public PlayerImpl player;

  public static final int initialState = 0;

  /**
   * The (Context, AttributeSet) signature is the one Android uses when inflating a view from XML.
   * getPlayer later casts the same Context to LifecycleOwner, so the view must be created with a
   * Context that implements it.
   */
  public JWPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Inflates into this view itself. It must run before the findViewById calls here and in
    // getPlayer, or those lookups return null.
    inflate(context, R.layout.jwplayerview, this);

    this.config = (new PlayerConfigBuilder()).build();

    this.controlsContainer = findViewById(R.id.jw_controls_container);
    // The black background shows wherever the player's child views do not cover the frame.
    this.setBackgroundColor(Color.BLACK);
  }

  /**
   * Returns the {@link ControlsContainerView} of this view.
   *
   * @return {@link ControlsContainerView}
   */
  public ControlsContainerView getControlsContainer() {
    return controlsContainer;
  }

  /**
   * Returns the player of this view, building it on the first call.
   *
   * @return {@link Player}
   */
  public Player getPlayer() {
    // Returns the instance cached by an earlier call, so the expensive wiring below runs at most
    // once per successful build.
    if (player != null) {
      return player;
    }

    Context context = getContext();
    // Throws ClassCastException if the view's Context is not a LifecycleOwner. The lifecycle it
    // provides is handed to the instance store, the viewability, accessibility and PiP
    // controllers, and PlayerImpl.
    LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
    // Looked up from the layout inflated in the constructor and passed to ComponentsFactory as the
    // ad UI container.
    ViewGroup adUiContainer = findViewById(R.id.jw_ads_ui_container);

    Context appContext = context.getApplicationContext();
    // Built from the application context rather than the view's Context, so this object does not
    // hold on to the hosting component.
    PlayerContext playerContext = new PlayerContext(appContext);
    // Created here, but added to the listener list only after PlayerImpl is built, making it the
    // last listener to receive the player.
    CastListener castListener = new CastListener();

    // Cast needs the Chromecast flag and Google Play services; the availability check is cached
    boolean useGooglePlayServices = false;
    // When this check fails, useGooglePlayServices stays false and the availability check is
    // skipped altogether.
    if (n_2.CHROMECAST.a()) {
      // A null value means the Play services check has not run yet. After the first run the result
      // is stored in this static field, so later views reuse it without calling
      // GoogleApiAvailability again.
      Boolean available = m_2.d;
      if (available == null) {
        // isGooglePlayServicesAvailable returns 0 (ConnectionResult.SUCCESS) only when Play
        // services is usable, so any other result caches false.
        available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
        m_2.d = available;
      }
      useGooglePlayServices = available;
    }
    CastContext castContext = null;
    MediaRouter mediaRouter = null;

    // All three conditions must hold. Otherwise castContext and mediaRouter stay null, and that
    // null is passed on to ComponentsFactory, UiController and the session manager lookup.
    if (!DeviceUtils.shouldSkipCast()
        && m_2.a(context)
        && useGooglePlayServices) {
      // CastContext.getSharedInstance returns an application-wide singleton, so every view that
      // passes this check shares one cast context.
      castContext = CastContext.getSharedInstance(context.getApplicationContext());
      mediaRouter = MediaRouter.getInstance(context.getApplicationContext());
    }

    // Each array holds one handler pair: index 0 goes to the first HandlerStore and index 1 to the
    // second. Eight categories use pre-sized arrays like these, and the other ten build their
    // arrays inline further down.
    MetadataHandler[] metaHandlers = new MetadataHandler[2];
    ControlsHandler[] controlsHandlers = new ControlsHandler[2];
    CaptionsHandler[] captionsHandlers = new CaptionsHandler[2];
    BufferHandler[] bufferHandlers = new BufferHandler[2];
    AudioHandler[] audioHandlers = new AudioHandler[2];
    PlaybackHandler[] playbackHandlers = new PlaybackHandler[2];
    PlaylistHandler[] playlistHandlers = new PlaylistHandler[2];
    AdvertisingHandler[] adHandlers = new AdvertisingHandler[2];

    // Create base handler
    Handler handler = new Handler();

    // Create listener list for the event router
    ArrayList listenerArray = new ArrayList<>();

    // Create event and error queue
    EventQueue eventQueue = new EventQueue(handler);

    // Create executor on the main looper
    Looper looper = context.getMainLooper();
    // Unlike the no-argument Handler above, which binds to the calling thread's Looper and fails
    // on a thread without one, this Handler is explicitly bound to the main looper.
    Handler dataFetchhandler = new Handler(looper);
    l_2 uiExecutor =
        new l_2(dataFetchhandler);

    // Wrap it in an executor
    HandlerExecutor executor = new HandlerExecutor(uiExecutor);

    // Create ExecutorManager
    ExecutorManager manager =
        new ExecutorManager(executor);

    // Create the network queue
    NetworkQueue networkQueue =
        new NetworkQueue(context.getApplicationContext(), playerContext);

    // Create extra settings
    ExtraSettings extraSettings = new ExtraSettings();
    // Starts with an empty map before being passed to ComponentsFactory.
    extraSettings.values = new HashMap<>();

    // Create ad handlers, events handler, and event router
    AdvertisingHandler adHandler = new AdvertisingHandler(handler);
    // The index-0 ad handler is also kept in adHandler, because the playback, metadata and seek
    // handlers take it as a constructor argument, and it is later read from the store for
    // accessibility, UI state and viewability.
    adHandlers[0] = adHandler;
    adHandlers[1] = new AdvertisingHandler(handler);
    EventHandler advertisingEventHandler =
        EventHandlerFactory.create(handler, playerContext, "AdvertisingEventHandler", new AdvertisingEventParser(), com.longtailvideo.jwplayer.core.a.b.a_2.class, adHandlers);

    // Create playlist handlers, events handler, and event router
    PlaylistHandler playlistEventHandler = new PlaylistHandler(handler);
    playlistHandlers[0] = playlistEventHandler;
    playlistHandlers[1] = new PlaylistHandler(handler);

    EventHandler playlistEventHandler2 =
        EventHandlerFactory.create(handler, playerContext, "PlaylistEventHandler", new ListEventParser(EventHandlerFactory.createSerializer(), 0), com.longtailvideo.jwplayer.core.a.b.l_2.class, playlistHandlers);

    // Create playback handlers, events handler, and event router
    PlaybackHandler playerHandler = new PlaybackHandler(handler, playlistEventHandler, adHandler);
    playbackHandlers[0] = playerHandler;
    playbackHandlers[1] = new PlaybackHandler(handler, playlistEventHandler, adHandler);
    // The playback, metadata, quality, related, sharing and pip routers each get a fresh Handler
    // in addition to the shared one. Like the shared Handler, each fresh one binds to the calling
    // thread's Looper.
    PlaybackEventHandler playbackEventRouter =
        new PlaybackEventHandler(new Handler(), handler, playerContext, "PlaybackEventHandler", k_2.class, new IndexedEventParser(6), playbackHandlers);
    // The callback is assigned after construction, so it is already in place before the router is
    // handed to EventRouter.
    playbackEventRouter.callback = new v0_2(8);

    // Setup audio handlers, events handler, and event router
    AudioHandler audioHandler = new AudioHandler(handler);
    audioHandlers[0] = audioHandler;
    audioHandlers[1] = new AudioHandler(handler);
    EventHandler audioEventHandler =
        EventHandlerFactory.create(handler, playerContext, "AudioEventHandler", new AudioEventParser(), com.longtailvideo.jwplayer.core.a.b.b_2.class, audioHandlers);

    // Setup buffer handlers, events handler, and event router
    BufferHandler bufferedEventHandler = new BufferHandler(handler);
    bufferHandlers[0] = bufferedEventHandler;
    bufferHandlers[1] = new BufferHandler(handler);
    // Across all routers, the IndexedEventParser indices used are 6, 0, 1, 3, 9, 5, 8, 10, 11, 4,
    // 7 and 2, so each value from 0 to 11 appears exactly once. The two ListEventParsers use 0 and
    // 1.
    EventHandler bufferEventHandler =
        EventHandlerFactory.create(handler, playerContext, "BufferEventHandler", new IndexedEventParser(0), com.longtailvideo.jwplayer.core.a.b.c_2.class, bufferHandlers);

    // Setup captions handlers, events handler, and event router
    CaptionsHandler captionsEventHandler = new CaptionsHandler(handler);
    captionsHandlers[0] = captionsEventHandler;
    captionsHandlers[1] = new CaptionsHandler(handler);
    EventHandler captionsEventHandler2 =
        EventHandlerFactory.create(handler, playerContext, "CaptionsEventHandler", new IndexedEventParser(1), com.longtailvideo.jwplayer.core.a.b.d_2.class, captionsHandlers);

    // Setup controls events handler and event router
    ControlsHandler controlsEventHandler = new ControlsHandler(handler);
    controlsHandlers[0] = controlsEventHandler;
    controlsHandlers[1] = new ControlsHandler(handler);
    EventHandler controlsEventHandler2 =
        EventHandlerFactory.create(handler, playerContext, "ControlsEventHandler", new IndexedEventParser(3), com.longtailvideo.jwplayer.core.a.b.f_2.class, controlsHandlers);

    // Setup metadata handlers, events handler, and event router
    MetadataHandler metaEventHandler = new MetadataHandler(handler, playlistEventHandler, adHandler);
    metaHandlers[0] = metaEventHandler;
    metaHandlers[1] = new MetadataHandler(handler, playlistEventHandler, adHandler);
    MetadataEventHandler metadataEventRouter =
        new MetadataEventHandler(new Handler(), handler, playerContext, "MetadataEventHandler", i_2.class, new MetadataEventParser(), metaHandlers);

    // Setup quality handlers, events handler, and event router
    QualityHandler qualityEventHandler = new QualityHandler(handler);
    // From this category onward the pair is built as two locals and an inline array, but the index
    // rule is unchanged: element 0 goes to the first store and element 1 to the second.
    QualityHandler qualityEventHandler2 = new QualityHandler(handler);
    QualityHandler[] qualityHandlers = new QualityHandler[]{qualityEventHandler, qualityEventHandler2};
    QualityEventHandler qualityEventRouter =
        new QualityEventHandler(new Handler(), handler, playerContext, "QualityEventHandler", com.longtailvideo.jwplayer.core.a.b.m_2.class, new QualityEventParser(), qualityHandlers);

    // Setup related handlers, events handler, and event router
    RelatedHandler relatedEventHandler = new RelatedHandler(handler);
    RelatedHandler relatedEventHandler2 = new RelatedHandler(handler);
    RelatedHandler[] relatedHandlers = new RelatedHandler[]{relatedEventHandler, relatedEventHandler2};
    // The related, sharing and pip routers are FeatureEventHandlers. Besides the router name, each
    // takes a trailing string: "related", "sharing" and "pip".
    FeatureEventHandler relatedEventRouter =
        new FeatureEventHandler(new Handler(), handler, playerContext, "RelatedEventHandler", com.longtailvideo.jwplayer.core.a.b.n_2.class, new ListEventParser(EventHandlerFactory.createSerializer(), 1), relatedHandlers, "related");

    // Setup sharing handlers, events handler, and event router
    SharingHandler sharingEventHandler = new SharingHandler(handler);
    SharingHandler sharingEventHandler2 = new SharingHandler(handler);
    SharingHandler[] sharingHandlers = new SharingHandler[]{sharingEventHandler, sharingEventHandler2};
    FeatureEventHandler sharingEventRouter =
        new FeatureEventHandler(new Handler(), handler, playerContext, "SharingEventHandler", com.longtailvideo.jwplayer.core.a.b.q_2.class, new IndexedEventParser(9), sharingHandlers, "sharing");

    // Setup pip handlers, events handler, and event router
    PipHandler pipEventHandler = new PipHandler(handler);
    PipHandler pipEventHandler2 = new PipHandler(handler);
    PipHandler[] pipHandlers = new PipHandler[]{pipEventHandler, pipEventHandler2};
    FeatureEventHandler pipEventRouter =
        new FeatureEventHandler(new Handler(), handler, playerContext, "PipEventHandler", j_2.class, new IndexedEventParser(5), pipHandlers, "pip");

    // Setup seek handlers, events handler, and event router
    SeekHandler seekEventHandler = new SeekHandler(handler, playlistEventHandler, adHandler);
    SeekHandler seekEventHandler2 = new SeekHandler(handler, playlistEventHandler, adHandler);
    SeekHandler[] seekHandlers = new SeekHandler[]{seekEventHandler, seekEventHandler2};
    EventHandler seekEventHandler3 =
        EventHandlerFactory.create(handler, playerContext, "SeekEventHandler", new IndexedEventParser(8), p_2.class, seekHandlers);

    // Setup viewability handlers, events handler, and event router
    ViewabilityHandler viewabilityEventHandler = new ViewabilityHandler(handler);
    ViewabilityHandler viewabilityEventHandler2 = new ViewabilityHandler(handler);
    ViewabilityHandler[] viewabilityHandlers = new ViewabilityHandler[]{viewabilityEventHandler, viewabilityEventHandler2};
    EventHandler viewabilityEventHandler3 =
        EventHandlerFactory.create(handler, playerContext, "ViewabilityEventHandler", new IndexedEventParser(10), com.longtailvideo.jwplayer.core.a.b.r_2.class, viewabilityHandlers);

    // Setup volume handlers, events handler, and event router
    VolumeHandler volumeEventHandler = new VolumeHandler(handler);
    VolumeHandler volumeEventHandler2 = new VolumeHandler(handler);
    VolumeHandler[] volumeHandlers = new VolumeHandler[]{volumeEventHandler, volumeEventHandler2};
    EventHandler volumeEventHandler3 =
        EventHandlerFactory.create(handler, playerContext, "VolumeEventHandler", new IndexedEventParser(11), com.longtailvideo.jwplayer.core.a.b.s_2.class, volumeHandlers);

    // Setup general handlers, events handler, and event router
    GeneralHandler generalEventHandler = new GeneralHandler(handler);
    GeneralHandler generalEventHandler2 = new GeneralHandler(handler);
    GeneralHandler[] generalHandlers = new GeneralHandler[]{generalEventHandler, generalEventHandler2};
    EventHandler generalEventHandler3 =
        EventHandlerFactory.create(handler, playerContext, "GeneralEventHandler", new IndexedEventParser(4), com.longtailvideo.jwplayer.core.a.b.g_2.class, generalHandlers);

    // Setup resize handlers, events handler, and event router
    ResizeHandler resizeEventHandler = new ResizeHandler(handler);
    ResizeHandler resizeEventHandler2 = new ResizeHandler(handler);
    ResizeHandler[] resizeHandlers = new ResizeHandler[]{resizeEventHandler, resizeEventHandler2};
    EventHandler resizeEventHandler3 =
        EventHandlerFactory.create(handler, playerContext, "ResizeEventHandler", new IndexedEventParser(7), com.longtailvideo.jwplayer.core.a.b.o_2.class, resizeHandlers);

    // Setup cast handlers, events handler, and event router
    CastHandler castHandler = new CastHandler(handler);
    CastHandler castHandler2 = new CastHandler(handler);
    CastHandler[] castHandlers = new CastHandler[]{castHandler, castHandler2};
    EventHandler castEventHandler2 =
        EventHandlerFactory.create(handler, playerContext, "CastEventHandler", new IndexedEventParser(2), com.longtailvideo.jwplayer.core.a.b.e_2.class, castHandlers);

    // Attach all event handlers to the event router
    EventRouter eventRouter =
        new EventRouter(
                advertisingEventHandler,
                playlistEventHandler2,
                playbackEventRouter,
                audioEventHandler,
                bufferEventHandler,
                captionsEventHandler2,
                controlsEventHandler2,
                metadataEventRouter,
                qualityEventRouter,
                relatedEventRouter,
                sharingEventRouter,
                pipEventRouter,
                seekEventHandler3,
                viewabilityEventHandler3,
                volumeEventHandler3,
                generalEventHandler3,
                resizeEventHandler3,
                castEventHandler2,
                listenerArray);

    // Create pair of stores
    HandlerStore store =
        new HandlerStore(
            adHandler,
            playlistEventHandler,
            playerHandler,
            audioHandler,
            bufferedEventHandler,
            captionsEventHandler,
            controlsEventHandler,
            metaEventHandler,
            qualityEventHandler,
            relatedEventHandler,
            sharingEventHandler,
            pipEventHandler,
            seekEventHandler,
            viewabilityEventHandler,
            volumeEventHandler,
            generalEventHandler,
            resizeEventHandler,
            castHandler);

    // Built from the index-1 entries in the same argument order as the first store. The two
    // argument lists must stay aligned, or a category's pair would be split across the wrong store
    // fields.
    HandlerStore store2 =
        new HandlerStore(
            adHandlers[1],
            playlistHandlers[1],
            playbackHandlers[1],
            audioHandlers[1],
            bufferHandlers[1],
            captionsHandlers[1],
            controlsHandlers[1],
            metaHandlers[1],
            qualityHandlers[1],
            relatedHandlers[1],
            sharingHandlers[1],
            pipHandlers[1],
            seekHandlers[1],
            viewabilityHandlers[1],
            volumeHandlers[1],
            generalHandlers[1],
            resizeHandlers[1],
            castHandlers[1]);

    // Holds the event router and both stores
    l_2 holder = new l_2(eventRouter, 5, store, store2);

    // The publisher to send the events to all the databinders
    EventPublisher publisher = new EventPublisher();
    // A CopyOnWriteArraySet iterates over a snapshot, so subscribers can be added or removed while
    // events are being published without ConcurrentModificationException, and adding the same
    // subscriber twice keeps only one entry.
    publisher.subscribers = new CopyOnWriteArraySet<>();

    // initializes view event listeners
    ViewEventListener viewListener = new ViewEventListener();
    // Uses the same copy-on-write set type as the publisher's subscribers.
    viewListener.listeners = new CopyOnWriteArraySet<>();
    // First entry in the shared listener list. By the end of getPlayer the list holds, in order,
    // viewListener, playbackListener, uiController and castListener.
    listenerArray.add(viewListener);

    ExoPlayerSettingImpl exoPlayerSettingImpl = new ExoPlayerSettingImpl();
    // The same instance goes to both ComponentsFactory and PlayerImpl.
    com.airbnb.lottie.animation.content.c_2 androidViewProvider = new com.airbnb.lottie.animation.content.c_2(9);
    ControlsContainerView controlsContainerView = getControlsContainer();

    // At this point listenerArray contains only viewListener. The later listeners are appended to
    // the same list object afterwards.
    SetupResult setupResult =
        ComponentsFactory.create(context, lifecycleOwner.getLifecycle(), config, this, adUiContainer, playerContext, networkQueue,
            extraSettings, manager, publisher, exoPlayerSettingImpl, androidViewProvider, holder, castContext, mediaRouter,
            handler, viewListener, controlsContainerView, listenerArray, eventQueue);
    PlayerComponents componentSet = (PlayerComponents) setupResult.components;

    // Shared instance, created once
    Lifecycle lifecycle = lifecycleOwner.getLifecycle();
    String instanceId = DeviceUtils.getInstanceId();
    PlayerInstanceStore instanceStore;
    // Locking on the class object makes the null check and the creation one step, so concurrent
    // callers create at most one store. The first caller's context, lifecycle and instance id are
    // the ones kept; later views reuse that store unchanged.
    synchronized (PlayerInstanceStore.class) {
      if (PlayerInstanceStore.instance == null) {
        PlayerInstanceStore.instance = new PlayerInstanceStore(context, lifecycle, instanceId);
      }
      instanceStore = PlayerInstanceStore.instance;
    }

    PlaybackController playbackController = componentSet.playbackController;
    ViewController viewController = componentSet.viewController;
    com.jwplayer.api.b.a.s_2 serializer = EventHandlerFactory.createSerializer();
    StateProvider stateProvider = componentSet.stateHolder.stateProvider;
    // The result is not stored here, so whatever it does must be set up inside its constructor.
    new StateEventBridge(handler, playerContext, stateProvider, serializer);

    // Viewability
    Lifecycle lifecycle1 = lifecycleOwner.getLifecycle();
    // From here on, handlers are read back out of holder: holder.c and holder.d as HandlerStore
    // and holder.b as EventRouter. Most internal listeners use holder.c.
    GeneralHandler viewabilityGeneralHandler = ((HandlerStore) holder.c).generalHandler;
    AdvertisingHandler viewabilityAdHandler = ((HandlerStore) holder.c).adHandler;
    ViewabilityController viewabilityController =
        new ViewabilityController(lifecycle1, handler, this, componentSet, viewabilityGeneralHandler, viewabilityAdHandler);

    SeekHandler listenerSeekHandler = ((HandlerStore) holder.c).seekHandler;
    PlaybackHandler listenerPlaybackHandler = ((HandlerStore) holder.c).playbackHandler;
    PlaylistHandler listenerPlaylistHandler = ((HandlerStore) holder.c).playlistHandler;
    ViewModelRegistry listenerViewModels = (ViewModelRegistry) setupResult.viewModels;
    // This listener reads seek, playback and playlist handlers from holder.c together with the
    // view model registry. It is appended to the listener list and is also passed to PlayerImpl.
    com.longtailvideo.jwplayer.b_2 playbackListener =
        new com.longtailvideo.jwplayer.b_2(listenerSeekHandler, listenerPlaybackHandler, listenerPlaylistHandler, listenerViewModels);
    listenerArray.add(playbackListener);

    // Accessibility
    AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
    Lifecycle lifecycle2 = lifecycleOwner.getLifecycle();
    PlaybackHandler a11yPlaybackHandler = ((HandlerStore) holder.c).playbackHandler;
    PlaylistHandler a11yPlaylistHandler = ((HandlerStore) holder.c).playlistHandler;
    AdvertisingHandler a11yAdHandler = ((HandlerStore) holder.c).adHandler;
    CastHandler a11yCastHandler = ((HandlerStore) holder.c).castHandler;
    // Its fields are filled in directly, and the handlers it listens to are taken from holder.c.
    AccessibilityController accessibilityController = new AccessibilityController();
    accessibilityController.callbacks = new ArrayList<>();
    accessibilityController.handler = handler;
    accessibilityController.playbackHandler = a11yPlaybackHandler;
    accessibilityController.playlistHandler = a11yPlaylistHandler;
    accessibilityController.adHandler = a11yAdHandler;
    accessibilityController.castHandler = a11yCastHandler;
    accessibilityController.accessibilityManager = accessibilityManager;
    // AccessibilityManager.getRecommendedTimeoutMillis exists only from API 29. On older devices
    // the static default stays. Because the field is static, each getPlayer call on API 29 or
    // later overwrites it for every controller.
    if (Build.VERSION.SDK_INT >= 29) {
      // The current static value is passed as the original timeout that the system may adjust.
      AccessibilityController.recommendedTimeout =
          AccessibilityCompat.getRecommendedTimeout(accessibilityManager, AccessibilityController.recommendedTimeout);
    }
    AccessibilityLifecycleObserver accessibilityObserver = new AccessibilityLifecycleObserver();
    accessibilityObserver.controller = accessibilityController;
    // Registers the observer on the lifecycle.
    lifecycle2.a(accessibilityObserver);
    // Pushes the current enabled state once before the change listener is registered, so the
    // controller starts with the right value rather than waiting for the first toggle.
    accessibilityController.onAccessibilityStateChanged(accessibilityManager.isEnabled());
    accessibilityManager.addAccessibilityStateChangeListener(accessibilityController);
    // The accessibility controller reacts to play, error, pause and idle playback events, playlist
    // completion, ad break start and end, and cast events.
    a11yPlaybackHandler.addListener(k_2.PLAY, accessibilityController);
    a11yPlaybackHandler.addListener(k_2.ERROR, accessibilityController);
    a11yPlaybackHandler.addListener(k_2.PAUSE, accessibilityController);
    a11yPlaybackHandler.addListener(k_2.IDLE, accessibilityController);
    a11yPlaylistHandler.addListener(com.longtailvideo.jwplayer.core.a.b.l_2.PLAYLIST_COMPLETE, accessibilityController);
    a11yAdHandler.addListener(com.longtailvideo.jwplayer.core.a.b.a_2.AD_BREAK_START, accessibilityController);
    a11yAdHandler.addListener(com.longtailvideo.jwplayer.core.a.b.a_2.AD_BREAK_END, accessibilityController);
    a11yCastHandler.addListener(com.longtailvideo.jwplayer.core.a.b.e_2.CAST, accessibilityController);

    // Viewability handlers from both holder stores are added, the holder.c one first, so the
    // controller can reach both handlers of the viewability pair.
    viewabilityController.viewabilityHandlers.add(((HandlerStore) holder.c).viewabilityHandler);
    viewabilityController.viewabilityHandlers.add(((HandlerStore) holder.d).viewabilityHandler);

    // UI state tracking
    EventEmitter generalEmitter = ((HandlerStore) holder.c).generalHandler;
    EventEmitter playbackEmitter = ((HandlerStore) holder.c).playbackHandler;
    EventEmitter playlistEmitter = ((HandlerStore) holder.c).playlistHandler;
    EventEmitter adEmitter = ((HandlerStore) holder.c).adHandler;
    UiStateTracker uiStateTracker = new UiStateTracker();
    (uiStateTracker.uiState = new l0_2()).q(UiState.UNSET);
    // The tracker's LiveData starts at UNSET. It then follows setup, setup error, playback error,
    // play, pause, idle and buffer events, playlist item and completion events, and ad break start
    // and end.
    generalEmitter.addListener(com.longtailvideo.jwplayer.core.a.b.g_2.SETUP_ERROR, uiStateTracker);
    generalEmitter.addListener(com.longtailvideo.jwplayer.core.a.b.g_2.SETUP, uiStateTracker);
    playbackEmitter.addListener(k_2.ERROR, uiStateTracker);
    playbackEmitter.addListener(k_2.PLAY, uiStateTracker);
    playbackEmitter.addListener(k_2.PAUSE, uiStateTracker);
    playbackEmitter.addListener(k_2.IDLE, uiStateTracker);
    playbackEmitter.addListener(k_2.BUFFER, uiStateTracker);
    playlistEmitter.addListener(com.longtailvideo.jwplayer.core.a.b.l_2.PLAYLIST_ITEM, uiStateTracker);
    playlistEmitter.addListener(com.longtailvideo.jwplayer.core.a.b.l_2.PLAYLIST_COMPLETE, uiStateTracker);
    adEmitter.addListener(com.longtailvideo.jwplayer.core.a.b.a_2.AD_BREAK_START, uiStateTracker);
    adEmitter.addListener(com.longtailvideo.jwplayer.core.a.b.a_2.AD_BREAK_END, uiStateTracker);

    EventEmitter itemEmitter = ((HandlerStore) holder.c).playlistHandler;
    PlaylistItemListener playlistItemListener = new PlaylistItemListener();
    // The cache, item list, callback and context are all assigned before it is subscribed, so the
    // first PLAYLIST_ITEM event finds every field set.
    playlistItemListener.cache = new HashMap<>();
    playlistItemListener.items = new ArrayList<>();
    playlistItemListener.callback = new IndexedCallback(24);
    playlistItemListener.context = context;
    // Subscribed only to PLAYLIST_ITEM on the holder.c playlist handler.
    itemEmitter.addListener(com.longtailvideo.jwplayer.core.a.b.l_2.PLAYLIST_ITEM, playlistItemListener);

    // Each getPlayer build creates its own request queue, which is handed only to progressModel.
    x_2 requestQueue = RequestQueueFactory.newRequestQueue(context);
    HandlerStore progressStore = (HandlerStore) holder.c;
    EventEmitter progressPlaylistEmitter = progressStore.playlistHandler;
    EventEmitter progressSeekEmitter = progressStore.seekHandler;
    EventEmitter progressGeneralEmitter = progressStore.generalHandler;
    IndexedTask progressTask = new IndexedTask(18, 0);
    ProgressModel progressModel = new ProgressModel();
    // The three LiveData fields start without a value.
    progressModel.itemState = new l0_2();
    progressModel.positionState = new l0_2();
    progressModel.visibilityState = new l0_2();
    progressModel.requestQueue = requestQueue;
    progressModel.task = progressTask;
    // Progress follows playlist items, TIME and SEEK events from the seek handler, and SETUP from
    // the general handler.
    progressPlaylistEmitter.addListener(com.longtailvideo.jwplayer.core.a.b.l_2.PLAYLIST_ITEM, progressModel);
    progressSeekEmitter.addListener(p_2.TIME, progressModel);
    progressSeekEmitter.addListener(p_2.SEEK, progressModel);
    progressGeneralEmitter.addListener(com.longtailvideo.jwplayer.core.a.b.g_2.SETUP, progressModel);
    // Called last, after every field and subscription is in place, so initialization sees the
    // complete model.
    progressModel.initialize();

    HandlerStore uiStore = (HandlerStore) holder.c;
    HandlerStore uiStore2 = (HandlerStore) holder.d;
    // Null when the cast context was not created above, so UiController must handle a missing
    // session manager.
    SessionManager sessionManager = castContext != null ? castContext.getSessionManager() : null;
    UiController uiController = new UiController();
    uiController.viewModelMap = new HashMap<>();
    uiController.uiStateTracker = uiStateTracker;
    uiController.primaryStore = uiStore;
    uiController.secondaryStore = uiStore2;
    uiController.components = componentSet;
    uiController.handler = handler;
    uiController.accessibilityController = accessibilityController;
    // The controller gets the shared listener list before adding itself to it, so the list it
    // holds also contains the controller.
    uiController.listeners = listenerArray;
    uiController.sessionManager = sessionManager;
    uiController.eventQueue = eventQueue;
    uiController.progressModel = progressModel;
    // Third entry in the listener list, after viewListener and playbackListener.
    listenerArray.add(uiController);
    uiController.playlistItemListener = playlistItemListener;
    uiController.mediaRouter = mediaRouter;
    // Posting defers this work until the handler's Looper next runs it. When getPlayer runs on
    // that thread, that happens only after getPlayer returns.
    handler.post(new androidx.activity.d_2(uiController, 25));
    // The binder ties the controls container, handler and controller to the owner's lifecycle, and
    // is passed to PlayerImpl.
    l_2 uiControllerBinder = new l_2(controlsContainerView, handler, uiController, lifecycleOwner);

    // Picture-in-picture
    PipHandler[] pipHandlerPair = {((HandlerStore) holder.c).pipHandler, ((HandlerStore) holder.d).pipHandler};
    // Constructed but not kept
    new Rational(42, 100);
    new Rational(23, 10);
    // The PiP controller mixes sources: the playback event handler comes from holder.b, the
    // playback handler from holder.d and the ad handler from holder.c.
    PlaybackEventHandler pipPlaybackEventHandler = ((EventRouter) holder.b).playbackEventHandler;
    PlaybackHandler pipPlaybackHandler = ((HandlerStore) holder.d).playbackHandler;
    AdvertisingHandler pipAdHandler = ((HandlerStore) holder.c).adHandler;
    Lifecycle lifecycle3 = lifecycleOwner.getLifecycle();
    // The chained assignment stores the controller in componentSet as well as in the local, so
    // code holding the components can reach it.
    PipController pipController = componentSet.pipController =
        new PipController(componentSet, uiController, playbackController, pipPlaybackEventHandler, pipPlaybackHandler,
            pipAdHandler, pipHandlerPair, this, lifecycle3);

    ViewModelRegistry viewModels = (ViewModelRegistry) setupResult.viewModels;
    ViewModelObserver viewModelObserver = new ViewModelObserver();
    viewModelObserver.registry = viewModels;
    // The observer keeps a reference to the registry it is registered with.
    viewModels.register(viewModelObserver);

    Lifecycle lifecycle4 = lifecycleOwner.getLifecycle();
    PlaybackEventHandler playerPlaybackEventHandler = ((EventRouter) holder.b).playbackEventHandler;
    ViewabilityHandler primaryViewabilityHandler = ((HandlerStore) holder.c).viewabilityHandler;
    HandlerStore secondary = (HandlerStore) holder.d;

    // PlayerImpl receives all eighteen handlers of the holder.d store, plus the holder.c
    // viewability handler. Its viewability handler therefore comes from both stores.
    PlayerImpl player =
        new PlayerImpl(
            lifecycle4,
            handler,
            componentSet,
            instanceStore,
            playbackController,
            viewController,
            playbackListener,
            publisher,
            viewListener,
            exoPlayerSettingImpl,
            androidViewProvider,
            manager,
            viewabilityController,
            playerPlaybackEventHandler,
            primaryViewabilityHandler,
            secondary.playbackHandler,
            secondary.adHandler,
            secondary.audioHandler,
            secondary.bufferHandler,
            secondary.captionsHandler,
            secondary.controlsHandler,
            secondary.metadataHandler,
            secondary.playlistHandler,
            secondary.qualityHandler,
            secondary.relatedHandler,
            secondary.sharingHandler,
            secondary.pipHandler,
            secondary.seekHandler,
            secondary.viewabilityHandler,
            secondary.volumeHandler,
            secondary.generalHandler,
            secondary.resizeHandler,
            secondary.castHandler,
            uiController,
            uiControllerBinder,
            pipController,
            viewModelObserver);

    // Appended last, after PlayerImpl exists. It is the only listener not added before the player
    // was built.
    listenerArray.add(castListener);

    // Posted before the listener tasks below. A Handler runs runnables posted for the same time in
    // posting order, so this setup task runs before any listener receives the player.
    handler.post(new SetupRunnable(viewController, this, context, lifecycleOwner, 2));

    // Hand the player to every registered listener
    for (Player.Listener listener : (ArrayList<Player.Listener>) listenerArray) {
      // Every element is cast to Player.Listener during iteration, so anything added to
      // listenerArray, here or by code it was passed to, must implement that interface. Null
      // entries are skipped.
      if (listener != null) {
        // One posted task per listener, each carrying the new player. They run after the setup
        // task and after getPlayer has returned, if getPlayer runs on the handler's thread.
        handler.post(new z0_2(20, listener, player));
      }
    }
    // The player is cached only after all wiring and posting succeeds. By the time the posted
    // tasks run, later getPlayer calls already return this instance.
    this.player = player;

    return player;
  }
}
