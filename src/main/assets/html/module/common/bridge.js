/*
 * Shared by the pages under html/module. The screen that shows a page adds itself to it as
 * window.ndWeb (its @JavascriptInterface methods). ndWeb.app_call(method, callbackName, params,
 * path) sends a request to path under the screen's base address (params: JSON, the query of a
 * GET, the body of a PUT or POST); the app answers by running app_callback(callbackName, reply),
 * with the server's reply, or {"appcall_status":0, "errorCode":N} when the request failed.
 */
var eln = {
    waiting: {},
    count: 0,

    /* Sends a request through the screen; done(error, reply), error null when it succeeded. */
    call: function (method, path, params, done) {
        if (!window.ndWeb) {
            eln.status('This page works only inside the app.');
            return;
        }
        var name = 'reply' + (++eln.count);
        eln.waiting[name] = done;
        window.ndWeb.app_call(method, name, JSON.stringify(params || {}), path);
    },

    /* What initPage was handed: an object, or the same as a JSON string. */
    arg: function (value) {
        return typeof value === 'string' ? JSON.parse(value) : (value || {});
    },

    /* "a/b/c" from the parts, each part escaped for a path. */
    path: function () {
        var parts = [];
        for (var i = 0; i < arguments.length; i++) {
            parts.push(encodeURIComponent(String(arguments[i])));
        }
        return parts.join('/');
    },

    $: function (id) {
        return document.getElementById(id);
    },

    /* Appends an element with the given text to parent and returns it. */
    add: function (parent, tag, text) {
        var element = document.createElement(tag);
        if (text !== undefined && text !== null) {
            element.textContent = String(text);
        }
        parent.appendChild(element);
        return element;
    },

    /* Shows a value whose fields the app does not name: lists and objects as nested lists. */
    show: function (parent, value) {
        if (value === null || typeof value !== 'object') {
            parent.appendChild(document.createTextNode(value === null || value === undefined ? '' : String(value)));
            return;
        }
        var isList = Object.prototype.toString.call(value) === '[object Array]';
        var list = eln.add(parent, isList ? 'ol' : 'ul');
        for (var key in value) {
            if (Object.prototype.hasOwnProperty.call(value, key)) {
                var item = eln.add(list, 'li', isList ? null : key + ': ');
                eln.show(item, value[key]);
            }
        }
    },

    /* An examination paper: name, description, its figures and its exercises as they come. */
    paper: function (parent, paper) {
        eln.add(parent, 'h2', paper.name);
        if (paper.description) {
            eln.add(parent, 'p', paper.description);
        }
        eln.add(parent, 'p', 'Questions: ' + paper.exercise_count + ', total score: ' + paper.total_score
            + ', pass line: ' + paper.pass_line);
        eln.show(parent, paper.exercise_list || []);
    },

    status: function (text) {
        eln.$('status').textContent = text;
    }
};

function app_callback(name, reply) {
    var done = eln.waiting[name];
    if (!done) {
        return;
    }
    delete eln.waiting[name];
    var failed = reply !== null && typeof reply === 'object' && reply.appcall_status === 0;
    done(failed ? reply : null, failed ? null : reply);
}
