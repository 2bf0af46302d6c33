/*
 * XStream converter that builds a PlayerTeePOJO from an XML element. The element's text becomes
 * the name, and its id and no attributes are copied as strings. marshal has an empty body.
 */
package com.torrevan.android.utils;

import android.util.Log;

import com.torrevan.android.model.PlayerTeePOJO;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

class PlayerTeeConverter implements Converter {

		@SuppressWarnings("rawtypes")
		public boolean canConvert(Class clazz) {
			// Writes a debug log line on every canConvert call, including calls for other classes.
			Log.d("AAAAA", "AAAAA");
			// The check uses equals, so only the exact PlayerTeePOJO class is claimed.
			return clazz.equals(PlayerTeePOJO.class);
		}

		public void marshal(Object value, HierarchicalStreamWriter writer,
				MarshallingContext context) {
		}

		public PlayerTeePOJO unmarshal(HierarchicalStreamReader reader,
				UnmarshallingContext context) {
			PlayerTeePOJO teePOJO = new PlayerTeePOJO();
			// The id and no attributes stay strings here; nothing in this converter parses them as
			// numbers.
			teePOJO.setName(reader.getValue());
			teePOJO.setId(reader.getAttribute("id"));
			teePOJO.setNo(reader.getAttribute("no"));
			return teePOJO;
		}
	}
