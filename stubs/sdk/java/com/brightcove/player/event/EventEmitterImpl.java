package com.brightcove.player.event;

/**
 * Stand-in for the Brightcove player SDK's event emitter (the SDK is not served). The app only
 * hands one to each Catalog; nothing in the app emits or listens through it.
 */
public class EventEmitterImpl {
}
