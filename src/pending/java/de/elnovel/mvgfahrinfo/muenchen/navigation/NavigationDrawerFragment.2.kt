// Lines of NavigationDrawerFragment.kt (src/main/java/de/elnovel/mvgfahrinfo/muenchen/navigation/) set aside until
// de.elnovel.mobitick.api.ValviNor (the ticketing module, part 12) is in the build; each goes back where its note
// says, then this file is deleted.

// ---- back into: onCreate, after registerMessageReceiver()
        observeSession()

// ---- back into: NavigationDrawerFragment member (last); import de.elnovel.mobitick.api.ValviNor
    private fun observeSession() {
        sessionJob =
            lifecycleScope.launch {
                // The empty catch swallows upstream errors, so a failing session flow ends the
                // collection quietly. collectLatest drops work for a session that a newer one
                // replaces.
                ValviNor.authService.sessionFlow.catch {
                }.flowOn(Dispatchers.Main)
                    .collectLatest {
                        Logger2.log("new Username ${it.username}")
                        // Sessions that arrive before onCreateView creates the adapter are not
                        // shown.
                        adapter?.setUsername(it.username)
                    }
            }
    }
