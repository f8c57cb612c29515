// Stand-in for Flutter's EventChannel: the sink that carries events to the app's Flutter side.
package io.flutter.plugin.common

class EventChannel {
    /**
     * Only success; Flutter's sink also has error and endOfStream.
     */
    fun interface EventSink {
        fun success(event: Any?)
    }
}
