/* Stand-in for the billing SDK's native library megjb, which ShanZhaiApplication loads: empty. */
