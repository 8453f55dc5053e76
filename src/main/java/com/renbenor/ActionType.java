/*
 * Kinds of request that BridgeManager forwards to its action callback.
 */
package com.renbenor;

enum ActionType {
    REQUEST_INIT,
    REQUEST_ACCESS,
    REQUEST_UPLOAD,
    REQUEST_UPLOAD_AVATAR,
    REQUEST_FILEMD5,
    REQUEST_OPTION_DIALOG,
    REQUEST_DOWNLOADFILE,
    REQUEST_OPENPAGE,
    REQUEST_COMMAND,
}
