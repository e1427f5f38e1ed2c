package de.elnovel.mobitick.view.softwarelicenses
