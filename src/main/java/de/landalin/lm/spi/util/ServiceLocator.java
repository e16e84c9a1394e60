/*
 * Maps interface class names to implementation classes and creates a new instance of the mapped
 * class on each lookup. The private constructor fills the default mappings once, when the
 * singleton is built, and registerService can then add or replace entries. Because keys come from
 * Class.getName(), lookups and registrations match by fully qualified name. A separate map is
 * handed out as a context shared by every caller.
 */
package de.landalin.lm.spi.util;

import de.landalin.lm.b.ResponseVerifier;
import de.landalin.lm.b.OnlineActivator;
import de.landalin.lm.impl.security.BCCryptor;
import de.landalin.lm.j.UserDataService;
import de.landalin.lm.o.SecureStoreFactory;
import de.landalin.lm.spi.directory.DirectoryLocator;
import de.landalin.lm.spi.license.LicenseProcessor;
import de.landalin.lm.spi.license.LicenseStateServer;
import de.landalin.lm.spi.security.Cryptor;
import de.landalin.lm.spi.security.KeyHolder;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {

	private static ServiceLocator instance = new ServiceLocator();

	private Map services = new HashMap();

	/**
	 * Returned as is by getServiceContext, so all callers read and modify the same map.
	 */
	private Map serviceContext = new HashMap();

	public static ServiceLocator getInstance() {
		return instance;
	}

	private ServiceLocator() {
		this.services.put(SecureStoreFactory.class.getName(),
				de.landalin.lm.impl.store.SecureStoreFactoryImpl.class);

		this.services.put(DirectoryLocator.class.getName(),
				de.landalin.lm.c.PicchiDirectoryLocator.class);

		this.services.put(de.landalin.lm.m.LicenseMarker.class.getName(),
				de.landalin.lm.g.ProductProperties.class);

		this.services.put(Cryptor.class.getName(), BCCryptor.class);

		this.services.put(KeyHolder.class.getName(),
				de.landalin.lm.impl.security.StoreKeyProvider.class);

		this.services.put(
				de.landalin.lm.spi.license.LicenseData.class.getName(),
				de.landalin.lm.d.LicenseStore.class);

		this.services.put(UserDataService.class.getName(), OnlineActivator.class);

		this.services.put(de.landalin.lm.j.LicenseStorage.class.getName(), ResponseVerifier.class);

		this.services.put(de.landalin.lm.n.FeatureChecker.class.getName(),
				de.landalin.lm.h.SerialNumberValidator.class);

		this.services.put(LicenseProcessor.class.getName(),
				de.landalin.lm.d.DefaultLicenseProcessor.class);

		this.services.put(LicenseStateServer.class.getName(),
				de.landalin.lm.d.LicenseStateTracker.class);

		this.services.put(de.landalin.lm.k.LicenseDataValidator.class.getName(),
				de.landalin.lm.e.LockTypeValidator.class);

		this.services.put(de.landalin.lm.l.SecureStoreListener.class.getName(),
				de.landalin.lm.f.PlatformInfo.class);
	}

	/**
	 * Replaces any existing mapping for the same interface name. Only later lookups see the
	 * change; objects that callers have already created or cached keep their old class.
	 */
	public void registerService(Class intf, Class impl) {
		this.services.put(intf.getName(), impl);
	}

	/**
	 * Each call builds a fresh object through the no-argument constructor, so callers that need a
	 * single instance, such as CryptorFactory and KeyHolderAccess, cache it themselves. The
	 * interface must already be registered, otherwise clazz is null. Instantiation and access
	 * failures are rethrown as RuntimeException.
	 */
	public final Object getService(Class intf) {
		try {
			Class clazz = (Class) services.get(intf.getName());
			return clazz.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public Map getServiceContext() {
		return serviceContext;
	}
}
