// Stand-in for the QQ open SDK (com.tencent.tauth, not served): a failed QQ request.
package com.tencent.tauth;

/**
 * Has no error code or message here, unlike the QQ SDK's UiError.
 */
public class UiError {
}
