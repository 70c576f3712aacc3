package com.cyvotia.app367219.b;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Immutable configuration for a set of scripts.
 * 
 */
public final class ScriptConfig {
	
    // Map of statements.
    private Map statements;

    /**
     * @return The statements read from this configuration.
     */
    public final Map getStatements() {
		// Null for an instance made with the public constructor instead of parse().
		return statements;
	}

	/**
     * Constructor for the class.
     */
    public ScriptConfig() {
        
    }

    /**
     * Parses the XML and returns an SQL script config object.
     * 
     * @param stream InputStream containing the XML to parse.
     * @return The new SQL script config.
     * @throws ParserConfigurationException if unexpected parsing errors occurred.
     * @throws SAXException If an unexpected SAX error occurred.
     * @throws IOException IF IO error occurred.
     */
    public static ScriptConfig parse(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
    	// The caller owns the stream and must close it; parse only reads it.
    	StatementXmlHandler handler = new StatementXmlHandler();
    	
    	SAXParserFactory factory = SAXParserFactory.newInstance();         
    	// Namespace aware, so StatementXmlHandler gets each element's localName.
    	factory.setNamespaceAware(true);
    	SAXParser parser = factory.newSAXParser(); 
    	    	
    	XMLReader xmlReader = parser.getXMLReader();
    	
    	// Do not resolve external entities.
    	disableFeature(xmlReader, "http://xml.org/sax/features/external-general-entities");
    	disableFeature(xmlReader, "http://xml.org/sax/features/external-parameter-entities");
    	
    	xmlReader.setContentHandler(handler);
    	xmlReader.parse(new InputSource(stream));
    	
    	// Assemble statement config.
    	ScriptConfig s = new ScriptConfig();
    	// Statements keep their document order, keyed by id.
    	s.statements = handler.getStatements();
    	
        return s;
    }

    private static void disableFeature(XMLReader xmlReader, String feature) {
    	try {
    		// SAXNotRecognizedException and SAXNotSupportedException both extend SAXException, so
    		// either is swallowed here.
    		xmlReader.setFeature(feature, false);
    	} catch (SAXException ex) {
    		// The parser does not support this feature.
    	}
    }

}
