/*
 * Empty FileProvider subclass; all behaviour comes from androidx FileProvider.
 */
package com.global.sdk.provider;

import androidx.core.content.FileProvider;

public class gmProvider extends FileProvider {
}
