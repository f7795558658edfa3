/*
 * SAX content handler that copies two ids from a downloaded XML document into the shared gmGlobal
 * instance. Inside each gmsoft element it records the data attribute of soft001_softid and
 * soft001_offersid in a temporary map. When that element closes, it copies both values into
 * gmGlobal's strsoftid and stroffersid.
 */
package com.cydeto.lie002wp;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class InitHandleTaxiSta extends DefaultHandler {
	private int version = 0;

	private Runnable mLoad;
	private Handler mHandle;
	private ArrayList<HashMap<String, Object>> data;
	private HashMap<String, Object> hmTemp;

	public InitHandleTaxiSta(Handler handle, Runnable load,
			ArrayList<HashMap<String, Object>> data) {
		super();
		mHandle = handle;
		mLoad = load;
		
	}

	public int getVersion() {
		return this.version;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	/**
	 * Set between a gmsoft start tag and its end tag; the two id elements are read only while it
	 * is true.
	 */
	private boolean inGmsoft = false;

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);

		if (localName.equals("gmsoft"))
		{
			inGmsoft = true;
			hmTemp = new HashMap<String, Object>();
			hmTemp.put("version", "");
			hmTemp.put("path", "");
		}
		
		if (localName.equals("soft001_softid") && inGmsoft)
			hmTemp.put("softid", attributes.getValue("data"));
		
		if (localName.equals("soft001_offersid") && inGmsoft)
			hmTemp.put("offersid", attributes.getValue("data"));
 
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("gmsoft"))
		{
			inGmsoft = false;
			// A child element that was absent leaves its key unset, so the copied value is null;
			// with several gmsoft elements, the last one closed wins.
			gmGlobal.Instance().strsoftid = (String) hmTemp.get("softid");
			gmGlobal.Instance().stroffersid = (String) hmTemp.get("offersid");
			}

	}
}
