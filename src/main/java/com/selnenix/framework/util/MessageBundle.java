/*
 * Wraps one optional ResourceBundle, loaded through this class's loader for the default locale,
 * and formats its patterns with MessageFormat.
 */
package com.selnenix.framework.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 패키지별 메시지(<package path>/LocalStrings.properties)를 읽어 {0} 형식의 인자를 채워 준다.
 * static 초기화에서 쓰이므로 예외를 던지지 않는다: 번들이나 키가 없으면 키(와 인자)를 돌려준다.
 */
public class MessageBundle {

	private ResourceBundle bundle;

	private MessageBundle(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public static MessageBundle getBundle(String packageName) {
		ResourceBundle bundle = null;
		try {
			bundle = ResourceBundle.getBundle(packageName + ".LocalStrings",
					Locale.getDefault(), MessageBundle.class.getClassLoader());
		} catch (MissingResourceException e) {
			bundle = null;
		}
		return new MessageBundle(bundle);
	}

	public String getMessage(String key, Object... args) {
		String pattern = null;
		try {
			if (bundle != null && key != null)
				pattern = bundle.getString(key);
		} catch (MissingResourceException e) {
			pattern = null;
		}

		if (pattern == null) {
			// The fallback text is the key followed by the arguments. For example, key k with
			// arguments a and 1 gives "k a, 1", and a null key prints as null.
			StringBuffer sb = new StringBuffer(String.valueOf(key));
			for (int i = 0; args != null && i < args.length; i++)
				sb.append(i == 0 ? " " : ", ").append(args[i]);
			return sb.toString();
		}

		try {
			return MessageFormat.format(pattern, args == null ? new Object[0] : args);
		} catch (IllegalArgumentException e) {
			// A pattern that MessageFormat rejects is returned unformatted.
			return pattern;
		}
	}
}
