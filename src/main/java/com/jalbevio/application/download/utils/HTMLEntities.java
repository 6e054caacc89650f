package com.jalbevio.application.download.utils;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Writes a text's characters as HTML entities, as PHP's htmlentities does, so that Crypto only
 * meets ASCII.
 */
public class HTMLEntities {

	public String htmlentities(String message) {
		return StringEscapeUtils.escapeHtml4(message);
	}
}
