package com.hb.coffee.serverutils;

import com.hb.coffee.utils.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads XML replies into a DOM. The parser is not namespace aware, so tags are matched by their
 * qualified names as written in the reply, "t:Name" included.
 */
public class XMLParser
{
	/**
	 * Returns the parsed document, or null when xml is null or not well-formed.
	 */
	public Document getDomElement(String xml)
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			Log.e("XMLParser", "" + e.getMessage());
			return null;
		}
	}

	/**
	 * Returns the text of the first element named tag under item, or "" when item is null or has
	 * no such element.
	 */
	public String getValue(Element item, String tag)
	{
		if (item == null)
		{
			return "";
		}
		NodeList nodes = item.getElementsByTagName(tag);
		if (nodes.getLength() == 0)
		{
			return "";
		}
		StringBuilder value = new StringBuilder();
		for (Node child = nodes.item(0).getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				value.append(child.getNodeValue());
			}
		}
		return value.toString();
	}
}
