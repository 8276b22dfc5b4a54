/*
 * Holds one port entry that Gson parses from the server's ports reply. PortRestService copies the
 * label, element id, RPM type, RPM label and HCU label into one row of the ports table for the
 * server that made the request.
 */
package com.daldevex.pathtrak.mobile.rest.service.ports;

/**
 * Gson container for Ports reply from the server
 */
public class Port {


	/**
	 * Starts as the empty string, so the label is "" rather than null when the reply leaves it
	 * out.
	 */
	private String label = "";
	private String hcuLabel;
    private String rpmLabel;
    private String rpmType;
    /**
     * Stays 0 when the reply leaves it out, and is stored in the port_uid column.
     */
    private int elementId = 0;


	public Port() {
	}

	public Port(String label) {
		this.label = label;
	}

    public int getElementId() {
        return this.elementId;
    }
    public void setElementId(int elementId) {
        this.elementId = elementId;
    }
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

    public String getHcuLabel() {
        return hcuLabel;
    }

    public void setHcuLabel(String hcuLabel) {
        this.hcuLabel = hcuLabel;
    }
    public String getRpmLabel() {
        return rpmLabel;
    }

    public void setRpmLabel(String rpmLabel) {
        this.rpmLabel = rpmLabel;
    }

    public String getRpmType() {
        return rpmType;
    }

    public void setRpmType(String rpmType) {
        this.rpmType = rpmType;
    }
}
