/*
 * Page side of the light app bridge. XuntongJSBridge.call(method, params, callback) sends
 * "xuntong:method:callbackId:urlEncodedJson" to the app (AndroidInterface.call, or prompt() when
 * the interface is missing); the app answers through handleMessageFromXT(callbackId, result) with
 * {success, error, errorCode, data}, possibly more than once for a kept call. Events from the app
 * (appear, network, keyboard, ...) reach the listeners added with XuntongJSBridge.on(name, fn).
 */
(function () {
    if (window.XuntongJSBridge) {
        return;
    }
    var callbacks = {};
    var listeners = {};
    var seq = 0;

    function call(method, params, callback) {
        var id = 'cb' + (++seq) + '_' + new Date().getTime();
        if (typeof callback === 'function') {
            callbacks[id] = callback;
        }
        var message = 'xuntong:' + method + ':' + id + ':' + encodeURIComponent(JSON.stringify(params || {}));
        if (window.AndroidInterface && window.AndroidInterface.call) {
            window.AndroidInterface.call(message);
        } else {
            window.prompt(message);
        }
        return id;
    }

    function handleMessageFromXT(callbackId, result) {
        var callback = callbacks[callbackId];
        if (!callback) {
            return;
        }
        if (result && typeof result.success === 'string') {
            result.success = result.success === 'true';
        }
        callback(result);
    }

    function on(name, listener) {
        (listeners[name] = listeners[name] || []).push(listener);
    }

    function handleEventFromXT(name, data) {
        var list = listeners[name] || [];
        for (var i = 0; i < list.length; i++) {
            list[i](data);
        }
    }

    window.XuntongJSBridge = {
        call: call,
        on: on,
        handleMessageFromXT: handleMessageFromXT,
        handleEventFromXT: handleEventFromXT
    };
})();
