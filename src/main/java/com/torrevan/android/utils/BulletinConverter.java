/*
 * Converts XStream-read elements into BulletinPOJO objects, taking the element text as content and
 * the "timestamp" attribute as its timestamp; marshal is empty, so writing emits nothing.
 */
package com.torrevan.android.utils;

import com.torrevan.android.model.BulletinPOJO;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

class BulletinConverter implements Converter {

    @Override
    @SuppressWarnings("rawtypes")
    public boolean canConvert(Class type) {
        // Uses exact class equality, so subclasses of BulletinPOJO are not handled here.
        return type.equals(BulletinPOJO.class);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
    }

    @Override
    public BulletinPOJO unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        BulletinPOJO bulletin = new BulletinPOJO();
        bulletin.setContent(reader.getValue());
        bulletin.setTimestamp(reader.getAttribute("timestamp"));
        return bulletin;
    }
}
