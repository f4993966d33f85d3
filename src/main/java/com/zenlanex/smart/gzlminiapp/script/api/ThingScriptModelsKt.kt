package com.zenlanex.smart.gzlminiapp.script.api
