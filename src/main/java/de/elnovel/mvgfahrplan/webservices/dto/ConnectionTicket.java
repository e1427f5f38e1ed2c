/*
 * Holds one ticket offer for a connection as a plain data object: its name, fare and currency,
 * tariff level, zones and units, plus flags for child, active, mobile and season tickets. Values
 * arrive either through the full constructor or one at a time through the setters, and are read
 * back through the getters. No method checks or derives any value.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

public class ConnectionTicket
	{
		/**
		 * Both constructors leave shopUrl null; only setShopUrl sets it.
		 */
		private String shopUrl;
		/**
		 * for a ticket for child or adult
		 */
		private boolean forChild;
		/**
		 * name of the ticket
		 */
		private String ticketName;
		/**
		 * level of the ticket
		 */
		private String tarifLevel;
		/**
		 * status of the ticket (active or not)
		 */
		private boolean active = true;

		private boolean mobile;
		/**
		 * fare of the ticket
		 */
		private float fare;

		/**
		 * These strings stay null after the no-argument constructor. Units, zones and duration are
		 * kept as text, so no arithmetic is done on them here.
		 */
		private String currency, unitName, units, zones, type, duration, displayText, comfortLevel;

		private boolean seasonTicket;

		/**
		 * Every string stays null, fare stays 0.0, and mobile and seasonTicket stay false; only
		 * active is true.
		 */
		public ConnectionTicket()
			{
				forChild = false;
				active = true;
			}

		/**
		 * Sets every field except shopUrl. comfortLevel comes before type here, unlike their
		 * declaration order, so swapping these two String arguments still compiles.
		 */
		public ConnectionTicket(boolean forChild, float fare, String currency, String ticketName, String tarifLevel, boolean active, String unitName, String units, String zones,
			                      
			                      String displayText, boolean mobile, String duration, boolean seasonTicket, String comfortLevel, String type)
			{
				super();
				this.forChild = forChild;
				this.fare = fare;
				this.currency = currency;
				this.ticketName = ticketName;
				this.tarifLevel = tarifLevel;
				this.active = active;
				this.unitName = unitName;
				this.units = units;
				this.zones = zones;
				
				this.displayText = displayText;
				this.mobile = mobile;
				this.duration = duration;
				this.seasonTicket = seasonTicket;
				this.type = type;
				this.comfortLevel = comfortLevel;
			}

		public boolean isForChild()
			{
				return forChild;
			}

		public void setForChild(boolean forChild)
			{
				this.forChild = forChild;
			}

		public float getFare()
			{
				return fare;
			}

		public void setFare(float fare)
			{
				this.fare = fare;
			}

		public String getCurrency()
			{
				return currency;
			}

		public void setCurrency(String currency)
			{
				this.currency = currency;
			}

		public String getTicketName()
			{
				return ticketName;
			}

		public void setTicketName(String ticketName)
			{
				this.ticketName = ticketName;
			}

		public String getTarifLevel()
			{
				return tarifLevel;
			}

		public void setTarifLevel(String tarifLevel)
			{
				this.tarifLevel = tarifLevel;
			}

		public boolean isActive()
			{
				return active;
			}

		public void setActive(boolean active)
			{
				this.active = active;
			}

		public String getUnitName()
			{
				return unitName;
			}

		public void setUnitName(String unitName)
			{
				this.unitName = unitName;
			}

		public String getUnits()
			{
				return units;
			}

		public void setUnits(String units)
			{
				this.units = units;
			}

		public String getZones()
			{
				return zones;
			}

		public void setZones(String zones)
			{
				this.zones = zones;
			}

	

		public String getDisplayText()
			{
				return displayText;
			}

		public void setDisplayText(String displayText)
			{
				this.displayText = displayText;
			}

		public boolean isMobile()
			{
				return mobile;
			}

		public void setMobile(boolean mobile)
			{
				this.mobile = mobile;
			}

		public String getShopUrl()
			{
				return shopUrl;
			}

		public void setShopUrl(String shopUrl)
			{
				this.shopUrl = shopUrl;
			}

		public String getDuration()
			{
				return duration;
			}

		public void setDuration(String duration)
			{
				this.duration = duration;
			}

		public boolean isSeasonTicket()
			{
				return seasonTicket;
			}

		public void setSeasonTicket(boolean seasonTicket)
			{
				this.seasonTicket = seasonTicket;
			}

		/**
		 * type and comfortLevel have no setters, so only the full constructor can give them
		 * values.
		 */
		public String getType()
			{
				return type;
			}

		public String getComfortLevel()
			{
				return comfortLevel;
			}
	}
