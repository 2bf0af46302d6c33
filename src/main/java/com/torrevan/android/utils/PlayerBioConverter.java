/*
 * XStream converter that builds a PlayerBioPOJO from an XML element, taking the element's text as
 * the content and its name attribute as the name. marshal has an empty body.
 */
package com.torrevan.android.utils;

import com.torrevan.android.model.PlayerBioPOJO;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

class PlayerBioConverter implements Converter {

		@SuppressWarnings("rawtypes")
		public boolean canConvert(Class clazz) {
			// The check uses equals, so subclasses of PlayerBioPOJO are not handled by this
			// converter.
			return clazz.equals(PlayerBioPOJO.class);
		}

		public void marshal(Object value, HierarchicalStreamWriter writer,
				MarshallingContext context) {
		}

		public PlayerBioPOJO unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			PlayerBioPOJO playerBioPOJO = new PlayerBioPOJO();
			// getValue returns the element's text content.
			playerBioPOJO.setContent(reader.getValue());
			playerBioPOJO.setName(reader.getAttribute("name"));
			return playerBioPOJO;
		}
	}
